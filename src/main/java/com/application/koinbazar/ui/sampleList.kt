/*
 * Supplies an ExpandableListView from a list of titles and a map from each title to its lines of
 * text: each title is a group, and the map entry under that title gives its children. Group and
 * child rows inflate the same faq_list layout and fill its expandedListItem TextView. Every title
 * in titleList needs a key in dataList, because child lookups go through the title string.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.application.koinbazar.R
import java.util.HashMap

class sampleList :
    BaseExpandableListAdapter {

    private val context: Context
    private val titleList: List<String>
    private val dataList: HashMap<String, List<String>>

    constructor(context: Context, titleList: List<String>, dataList: HashMap<String, List<String>>) {
        this.context = context
        this.titleList = titleList
        this.dataList = dataList
    }

    /**
     * Resolves the group position to its title, then indexes that title's list; a title with no
     * map entry throws NullPointerException through !!.
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        return this.dataList[this.titleList[listPosition]]!![expandedListPosition]
    }

    /**
     * Ids are unique only within a group, and hasStableIds returns false, so the list does not
     * treat them as stable across data changes.
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val expandedListText = getChild(listPosition, expandedListPosition) as String
        // A recycled row is reused as is and only its text is replaced; with a null parent,
        // inflate ignores the root layout params in faq_list.
        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.faq_list, null)
        }
        val expandedListTextView =
            convertView!!.findViewById<View>(R.id.expandedListItem) as TextView
        expandedListTextView.text = expandedListText
        return convertView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return dataList[titleList[listPosition]]!!.size
    }

    override fun getGroup(listPosition: Int): Any {
        return titleList[listPosition]
    }

    override fun getGroupCount(): Int {
        return titleList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val listTitle = getGroup(listPosition) as String
        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.faq_list, null)
        }
        val listTitleTextView =
            convertView!!.findViewById<View>(R.id.expandedListItem) as TextView
        // Bold is the only visual difference between a title row and a child row, since both use
        // the same layout and TextView.
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        listTitleTextView.text = listTitle
        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }
}
