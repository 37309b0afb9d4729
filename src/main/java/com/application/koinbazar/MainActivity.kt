/*
 * Declares file-level state shared across the package: the course list, its RecyclerView and
 * adapter, a socket, JSON info, and dp-to-pixel values. The lateinit properties throw if read
 * before they are assigned.
 */
package com.application.koinbazar

import android.graphics.Path
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.CourseRVAdapter
import com.application.koinbazar.model.CourseRVModal
import io.socket.client.Socket
import org.json.JSONObject

lateinit var courseRV: RecyclerView

// variable for our arraylist and adapter class.
lateinit var courseList: ArrayList<CourseRVModal>
lateinit var courseRVAdapter: CourseRVAdapter

var randomString: String? = null


var  dp2ToPx: Float= 0f
var  dp1ToPx: Float= 0f

var  pSocket: Socket? = null


var initial_count: Int = 0


var fillDataPos: Int = 0

var  info_json: JSONObject? = null



var  intervalz: String? = null




    var  dp4ToPx: Float= 0f



var  dp6ToPx: Float= 0f




/**
 * Being private, this Path can be reached only from this file.
 */
private val lastPricePath: Path = Path()







var data_count: Int = 0
