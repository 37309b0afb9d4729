package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The fingerprint sheet of the PIN screen. CreatePinActivity makes it but scans through
 * BiometricPrompt, so the sheet has nothing of its own to show.
 */
class FingerScannerBottomFragment : BottomSheetDialogFragment()
