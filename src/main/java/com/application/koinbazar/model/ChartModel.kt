/*
 * Holds open, low, high and close prices in that constructor order as Doubles, plus volume and a
 * Long time.
 */
package com.application.koinbazar.model

data class ChartModel(var openPrice:Double,var lowPrice:Double,var highPrice:Double,
                      var closePrice:Double,var volume:Double,var time:Long)
