package com.application.koinbazar.model

/**
 * The answer of the IFSC look-up (RemoteApis.getIFSC): the bank and the branch that the code names.
 */
class IFSC_Response(val BANK: String?, val BRANCH: String?)
