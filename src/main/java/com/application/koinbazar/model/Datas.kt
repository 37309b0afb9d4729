/*
 * Groups a currency with its list of pairs for Java serialization.
 */
package com.application.koinbazar.model

import java.io.Serializable

class Datas(currenc:String,pairzz:ArrayList<Pairs>) : Serializable {

     val currency:String
     val pairs:ArrayList<Pairs>

    init {
        this.currency = currenc
        // Stores the caller's list reference, so later changes through either reference are
        // shared.
        this.pairs = pairzz
    }
}
