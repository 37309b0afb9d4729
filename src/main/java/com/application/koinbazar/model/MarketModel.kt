/*
 * Gives a name to a list of MarketModelItem; it adds no members, so it behaves exactly as an
 * ArrayList.
 */
package com.application.koinbazar.model

import java.util.ArrayList

class MarketModel : ArrayList<MarketModelItem>()
