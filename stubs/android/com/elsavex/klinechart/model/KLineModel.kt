// Stand-in for the k-line chart library's (com.elsavex.klinechart) candle model, which no registry
// serves; the library's indicator models beside it are in src/main/java. The project only keeps an
// (unused) list of them, so it has no members.
package com.elsavex.klinechart.model

class KLineModel
