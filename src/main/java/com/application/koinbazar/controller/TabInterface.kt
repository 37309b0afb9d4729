/*
 * Callback contract handing an implementer a tab position as an integer.
 */
package com.application.koinbazar.controller

public interface TabInterface {

      fun getTabPosition(position: Int)
}
