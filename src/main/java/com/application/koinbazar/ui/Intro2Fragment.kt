package com.application.koinbazar.ui

import androidx.fragment.app.Fragment
import com.application.koinbazar.R

/** An intro slide: its picture, title and line of text (fragment_intro2). */
class Intro2Fragment : Fragment(R.layout.fragment_intro2)
