/*
 * Each row is a bare TextView built in code with no layout file. Binding looks up the course at
 * the row's position and sets its name as the text and its image as a drawable.
 */
package com.application.koinbazar.Adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.model.CourseRVModal

/**
 * Shows each course as its name with its image beside it.
 */
class CourseRVAdapter(private val courseList: ArrayList<CourseRVModal>) :
    RecyclerView.Adapter<CourseRVAdapter.ViewHolder>() {

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = courseList[position]
        holder.view.text = course.courseName
        /**
         * courseImg is used as a drawable resource id in the left slot; the zeros leave top, right
         * and bottom empty.
         */
        holder.view.setCompoundDrawablesWithIntrinsicBounds(course.courseImg, 0, 0, 0)
    }

    override fun getItemCount() = courseList.size
}
