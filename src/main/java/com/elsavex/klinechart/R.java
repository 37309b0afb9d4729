package com.elsavex.klinechart;

public final class R {
    private R() {}

    public static final class attr {
        public static final int candle_chartStyle = 0x7f040093;
        public static final int candle_decreasingColor = 0x7f040094;
        public static final int candle_displayHighestPriceMark = 0x7f040095;
        public static final int candle_displayLastPriceMark = 0x7f040096;
        public static final int candle_displayLowestPriceMark = 0x7f040097;
        public static final int candle_increasingColor = 0x7f040098;
        public static final int candle_lastPriceMarkLineColor = 0x7f040099;
        public static final int candle_lastPriceMarkLineSize = 0x7f04009a;
        public static final int candle_lastPriceMarkLineStyle = 0x7f04009b;
        public static final int candle_lowestHighestPriceMarkTextColor = 0x7f04009c;
        public static final int candle_lowestHighestPriceMarkTextSize = 0x7f04009d;
        public static final int candle_style = 0x7f04009e;
        public static final int candle_timeAverageLineColor = 0x7f04009f;
        public static final int candle_timeLineColor = 0x7f0400a0;
        public static final int candle_timeLineFillColor = 0x7f0400a1;
        public static final int candle_timeLineSize = 0x7f0400a2;
        public static final int chartHeightSizeType = 0x7f0400db;
        public static final int decelerationEnable = 0x7f0401be;
        public static final int displayVolIndicatorChart = 0x7f0401c9;
        public static final int grid_displayLine = 0x7f040254;
        public static final int grid_lineColor = 0x7f040255;
        public static final int grid_lineSize = 0x7f040256;
        public static final int indicatorChartHeight = 0x7f04027c;
        public static final int indicator_decreasingColor = 0x7f040283;
        public static final int indicator_increasingColor = 0x7f040284;
        public static final int indicator_lineSize = 0x7f040285;
        public static final int mainIndicatorType = 0x7f04033d;
        public static final int subIndicatorType = 0x7f04046a;
        public static final int tooltip_crossLineColor = 0x7f0404e9;
        public static final int tooltip_crossLineSize = 0x7f0404ea;
        public static final int tooltip_crossLineStyle = 0x7f0404eb;
        public static final int tooltip_crossTextColor = 0x7f0404ec;
        public static final int tooltip_crossTextMarginSpace = 0x7f0404ed;
        public static final int tooltip_crossTextRectFillColor = 0x7f0404ee;
        public static final int tooltip_crossTextRectStrokeLineColor = 0x7f0404ef;
        public static final int tooltip_crossTextRectStrokeLineSize = 0x7f0404f0;
        public static final int tooltip_crossTextSize = 0x7f0404f1;
        public static final int tooltip_generalDataDecreasingColor = 0x7f0404f2;
        public static final int tooltip_generalDataIncreasingColor = 0x7f0404f3;
        public static final int tooltip_generalDataRectFillColor = 0x7f0404f4;
        public static final int tooltip_generalDataRectStrokeLineColor = 0x7f0404f5;
        public static final int tooltip_generalDataRectStrokeLineSize = 0x7f0404f6;
        public static final int tooltip_generalDataTextColor = 0x7f0404f7;
        public static final int tooltip_generalDataTextSize = 0x7f0404f8;
        public static final int tooltip_indicatorDisplayRule = 0x7f0404f9;
        public static final int tooltip_indicatorTextSize = 0x7f0404fa;
        public static final int volChartHeight = 0x7f04051a;
        public static final int xaxis_axisLineColor = 0x7f04052e;
        public static final int xaxis_axisLineSize = 0x7f04052f;
        public static final int xaxis_axisMaxHeight = 0x7f040530;
        public static final int xaxis_axisMinHeight = 0x7f040531;
        public static final int xaxis_displayAxisLine = 0x7f040532;
        public static final int xaxis_displaySeparatorLine = 0x7f040533;
        public static final int xaxis_displayTickLine = 0x7f040534;
        public static final int xaxis_displayTickText = 0x7f040535;
        public static final int xaxis_separatorLineColor = 0x7f040536;
        public static final int xaxis_separatorLineSize = 0x7f040537;
        public static final int xaxis_separatorLineStyle = 0x7f040538;
        public static final int xaxis_textMarginSpace = 0x7f040539;
        public static final int xaxis_tickLineSize = 0x7f04053a;
        public static final int xaxis_tickTextColor = 0x7f04053b;
        public static final int xaxis_tickTextSize = 0x7f04053c;
        public static final int yaxis_axisLineColor = 0x7f04053d;
        public static final int yaxis_axisLineSize = 0x7f04053e;
        public static final int yaxis_axisMaxWidth = 0x7f04053f;
        public static final int yaxis_axisMinWidth = 0x7f040540;
        public static final int yaxis_axisPosition = 0x7f040541;
        public static final int yaxis_displayAxisLine = 0x7f040542;
        public static final int yaxis_displaySeparatorLine = 0x7f040543;
        public static final int yaxis_displayTickLine = 0x7f040544;
        public static final int yaxis_displayTickText = 0x7f040545;
        public static final int yaxis_separatorLineColor = 0x7f040546;
        public static final int yaxis_separatorLineSize = 0x7f040547;
        public static final int yaxis_separatorLineStyle = 0x7f040548;
        public static final int yaxis_textMarginSpace = 0x7f040549;
        public static final int yaxis_textPosition = 0x7f04054a;
        public static final int yaxis_tickLineSize = 0x7f04054b;
        public static final int yaxis_tickTextColor = 0x7f04054c;
        public static final int yaxis_tickTextSize = 0x7f04054d;
        private attr() {}
    }

    public static final class id {
        public static final int always = 0x7f0a00e1;
        public static final int candle = 0x7f0a0194;
        public static final int dash = 0x7f0a0260;
        public static final int decreasing_stroke = 0x7f0a0271;
        public static final int follow_cross = 0x7f0a0355;
        public static final int increasing_stroke = 0x7f0a0439;
        public static final int inside = 0x7f0a0458;
        public static final int left = 0x7f0a04ae;
        public static final int none = 0x7f0a05e9;
        public static final int ohlc = 0x7f0a0603;
        public static final int outside = 0x7f0a065e;
        public static final int right = 0x7f0a0746;
        public static final int solid = 0x7f0a080b;
        public static final int stroke = 0x7f0a0857;
        public static final int time_line = 0x7f0a08d6;
        private id() {}
    }

    public static final class string {
        public static final int change = 0x7f120072;
        public static final int chg = 0x7f12007e;
        public static final int close_price = 0x7f120088;
        public static final int highest_price = 0x7f12014f;
        public static final int lowest_price = 0x7f1201a1;
        public static final int open_price = 0x7f120227;
        public static final int time = 0x7f1202e5;
        public static final int volume = 0x7f12033f;
        private string() {}
    }

    public static final class styleable {
        public static final int KLineChartView_candle_chartStyle = 0;
        public static final int KLineChartView_candle_decreasingColor = 1;
        public static final int KLineChartView_candle_displayHighestPriceMark = 2;
        public static final int KLineChartView_candle_displayLastPriceMark = 3;
        public static final int KLineChartView_candle_displayLowestPriceMark = 4;
        public static final int KLineChartView_candle_increasingColor = 5;
        public static final int KLineChartView_candle_lastPriceMarkLineColor = 6;
        public static final int KLineChartView_candle_lastPriceMarkLineSize = 7;
        public static final int KLineChartView_candle_lastPriceMarkLineStyle = 8;
        public static final int KLineChartView_candle_lowestHighestPriceMarkTextColor = 9;
        public static final int KLineChartView_candle_lowestHighestPriceMarkTextSize = 10;
        public static final int KLineChartView_candle_style = 11;
        public static final int KLineChartView_candle_timeAverageLineColor = 12;
        public static final int KLineChartView_candle_timeLineColor = 13;
        public static final int KLineChartView_candle_timeLineFillColor = 14;
        public static final int KLineChartView_candle_timeLineSize = 15;
        public static final int KLineChartView_chartHeightSizeType = 16;
        public static final int KLineChartView_decelerationEnable = 17;
        public static final int KLineChartView_displayVolIndicatorChart = 18;
        public static final int KLineChartView_grid_displayLine = 19;
        public static final int KLineChartView_grid_lineColor = 20;
        public static final int KLineChartView_grid_lineSize = 21;
        public static final int KLineChartView_indicatorChartHeight = 22;
        public static final int KLineChartView_indicator_decreasingColor = 23;
        public static final int KLineChartView_indicator_increasingColor = 24;
        public static final int KLineChartView_indicator_lineSize = 25;
        public static final int KLineChartView_mainIndicatorType = 26;
        public static final int KLineChartView_subIndicatorType = 27;
        public static final int KLineChartView_tooltip_crossLineColor = 28;
        public static final int KLineChartView_tooltip_crossLineSize = 29;
        public static final int KLineChartView_tooltip_crossLineStyle = 30;
        public static final int KLineChartView_tooltip_crossTextColor = 31;
        public static final int KLineChartView_tooltip_crossTextMarginSpace = 32;
        public static final int KLineChartView_tooltip_crossTextRectFillColor = 33;
        public static final int KLineChartView_tooltip_crossTextRectStrokeLineColor = 34;
        public static final int KLineChartView_tooltip_crossTextRectStrokeLineSize = 35;
        public static final int KLineChartView_tooltip_crossTextSize = 36;
        public static final int KLineChartView_tooltip_generalDataDecreasingColor = 37;
        public static final int KLineChartView_tooltip_generalDataIncreasingColor = 38;
        public static final int KLineChartView_tooltip_generalDataRectFillColor = 39;
        public static final int KLineChartView_tooltip_generalDataRectStrokeLineColor = 40;
        public static final int KLineChartView_tooltip_generalDataRectStrokeLineSize = 41;
        public static final int KLineChartView_tooltip_generalDataTextColor = 42;
        public static final int KLineChartView_tooltip_generalDataTextSize = 43;
        public static final int KLineChartView_tooltip_indicatorDisplayRule = 44;
        public static final int KLineChartView_tooltip_indicatorTextSize = 45;
        public static final int KLineChartView_volChartHeight = 46;
        public static final int KLineChartView_xaxis_axisLineColor = 47;
        public static final int KLineChartView_xaxis_axisLineSize = 48;
        public static final int KLineChartView_xaxis_axisMaxHeight = 49;
        public static final int KLineChartView_xaxis_axisMinHeight = 50;
        public static final int KLineChartView_xaxis_displayAxisLine = 51;
        public static final int KLineChartView_xaxis_displaySeparatorLine = 52;
        public static final int KLineChartView_xaxis_displayTickLine = 53;
        public static final int KLineChartView_xaxis_displayTickText = 54;
        public static final int KLineChartView_xaxis_separatorLineColor = 55;
        public static final int KLineChartView_xaxis_separatorLineSize = 56;
        public static final int KLineChartView_xaxis_separatorLineStyle = 57;
        public static final int KLineChartView_xaxis_textMarginSpace = 58;
        public static final int KLineChartView_xaxis_tickLineSize = 59;
        public static final int KLineChartView_xaxis_tickTextColor = 60;
        public static final int KLineChartView_xaxis_tickTextSize = 61;
        public static final int KLineChartView_yaxis_axisLineColor = 62;
        public static final int KLineChartView_yaxis_axisLineSize = 63;
        public static final int KLineChartView_yaxis_axisMaxWidth = 64;
        public static final int KLineChartView_yaxis_axisMinWidth = 65;
        public static final int KLineChartView_yaxis_axisPosition = 66;
        public static final int KLineChartView_yaxis_displayAxisLine = 67;
        public static final int KLineChartView_yaxis_displaySeparatorLine = 68;
        public static final int KLineChartView_yaxis_displayTickLine = 69;
        public static final int KLineChartView_yaxis_displayTickText = 70;
        public static final int KLineChartView_yaxis_separatorLineColor = 71;
        public static final int KLineChartView_yaxis_separatorLineSize = 72;
        public static final int KLineChartView_yaxis_separatorLineStyle = 73;
        public static final int KLineChartView_yaxis_textMarginSpace = 74;
        public static final int KLineChartView_yaxis_textPosition = 75;
        public static final int KLineChartView_yaxis_tickLineSize = 76;
        public static final int KLineChartView_yaxis_tickTextColor = 77;
        public static final int KLineChartView_yaxis_tickTextSize = 78;
        public static final int[] KLineChartView = new int[] {
            0x7f040093, 0x7f040094, 0x7f040095, 0x7f040096,
            0x7f040097, 0x7f040098, 0x7f040099, 0x7f04009a,
            0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f04009e,
            0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2,
            0x7f0400db, 0x7f0401be, 0x7f0401c9, 0x7f040254,
            0x7f040255, 0x7f040256, 0x7f04027c, 0x7f040283,
            0x7f040284, 0x7f040285, 0x7f04033d, 0x7f04046a,
            0x7f0404e9, 0x7f0404ea, 0x7f0404eb, 0x7f0404ec,
            0x7f0404ed, 0x7f0404ee, 0x7f0404ef, 0x7f0404f0,
            0x7f0404f1, 0x7f0404f2, 0x7f0404f3, 0x7f0404f4,
            0x7f0404f5, 0x7f0404f6, 0x7f0404f7, 0x7f0404f8,
            0x7f0404f9, 0x7f0404fa, 0x7f04051a, 0x7f04052e,
            0x7f04052f, 0x7f040530, 0x7f040531, 0x7f040532,
            0x7f040533, 0x7f040534, 0x7f040535, 0x7f040536,
            0x7f040537, 0x7f040538, 0x7f040539, 0x7f04053a,
            0x7f04053b, 0x7f04053c, 0x7f04053d, 0x7f04053e,
            0x7f04053f, 0x7f040540, 0x7f040541, 0x7f040542,
            0x7f040543, 0x7f040544, 0x7f040545, 0x7f040546,
            0x7f040547, 0x7f040548, 0x7f040549, 0x7f04054a,
            0x7f04054b, 0x7f04054c, 0x7f04054d
        };
        private styleable() {}
    }
}
