/*
 * A minute-line point must supply price and volume, while average price defaults to 0 and its use
 * flag defaults to false.
 */
package xyz.oblafen.kchart.entity

interface IMinuteLine {

    val price: Float

    val avgPrice: Float
        get() = 0f

    val volume: Float

    val isUseAvgPrice: Boolean
        get() = false
}
