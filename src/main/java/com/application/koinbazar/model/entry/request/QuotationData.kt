package com.application.koinbazar.model.entry.request

import xyz.oblafen.kchart.customize.BaseKLineEntity

/**
 * The chart's quotation data: QuotaKlineBean is one candle as Tradechart builds it from a row of the
 * chart endpoint, prices as text and uTimeStamp the candle's start time in milliseconds.
 */
class QuotationData {
    class KLineData {
        data class QuotaKlineBean(
            val close: String,
            val date: String,
            val low: String,
            val high: String,
            val open: String,
            val period: Long,
            val sTimeStamp: Int,
            val symbol: String,
            val time: String,
            val uTimeStamp: String,
            val volumes: Float
        ) : BaseKLineEntity() {
            /**
             * Prices are parsed on each read, so text that isn't a number throws
             * NumberFormatException here.
             */
            override val openPrice get() = open.toFloat()
            override val highPrice get() = high.toFloat()
            override val lowPrice get() = low.toFloat()
            override val closePrice get() = close.toFloat()
            override val volume get() = volumes
            /**
             * The chart gets the start time as text in milliseconds, untouched.
             */
            override val dateTime get() = uTimeStamp
        }
    }
}
