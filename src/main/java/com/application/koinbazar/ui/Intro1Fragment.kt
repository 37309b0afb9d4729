package com.application.koinbazar.ui

import androidx.fragment.app.Fragment
import com.application.koinbazar.R

/** An intro slide: its picture, title and line of text (fragment_intro1). */
class Intro1Fragment : Fragment(R.layout.fragment_intro1)
