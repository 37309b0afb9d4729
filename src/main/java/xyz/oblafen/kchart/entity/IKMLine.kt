/*
 * Combines the candle and minute-line contracts and keeps two chart settings in "kChart" storage,
 * read anew on each access because the getters cache nothing.
 */
package xyz.oblafen.kchart.entity

import xyz.oblafen.tools.LStorage

interface IKMLine : IKLine,
    IMinuteLine {

    object ITimeStepConfig {
        var useMainOrMin
            get() = LStorage("kChart").getBoolean("useMainOrMin", true)
            set(value) {
                LStorage("kChart").putBoolean("useMainOrMin", value)
            }

        /**
         * Defaults to 15 until a value has been stored.
         */
        var timeStep
            get() = LStorage("kChart").getLong("timeStep", 15L)
            set(value) {
                LStorage("kChart").putLong("timeStep", value)
            }
    }
}
