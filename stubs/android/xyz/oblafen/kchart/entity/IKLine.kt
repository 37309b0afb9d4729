// Stand-in for the k-line entity interface of the kchart library (xyz.oblafen.kchart), which no
// registry serves: a candle's four prices, as the stand-in chart (widget/KChartView) draws them.
// The project's own IKMLine extends it.
package xyz.oblafen.kchart.entity

interface IKLine {
    val openPrice: Float
    val highPrice: Float
    val lowPrice: Float
    val closePrice: Float
}
