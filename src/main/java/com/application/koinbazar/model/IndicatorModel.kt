package com.application.koinbazar.model

/**
 * One sub-indicator of the chart's indicator list, by its label (e.g. "RSI").
 */
data class IndicatorModel(val type: String)
