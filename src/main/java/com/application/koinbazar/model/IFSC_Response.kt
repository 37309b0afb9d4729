package com.application.koinbazar.model

/**
 * The answer of the IFSC look-up (RemoteApis.getIFSC); no caller reads a field of it.
 */
class IFSC_Response
