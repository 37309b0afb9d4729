/*
 * Lists CMS entries by name, using the activity_aboutus layout for each row and turning each
 * hyphenated name into title-cased words. Tapping a row's header opens Terms_ConditionActivity.
 * The unmodified name is passed under the "ntype" extra, so the next screen gets the original key
 * and not the label shown on screen.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.cmslistModel
import com.application.koinbazar.ui.Terms_ConditionActivity

import java.util.regex.Matcher
import java.util.regex.Pattern

class CmsAdapter(val chatlist: List<cmslistModel>, var context: Context) : RecyclerView.Adapter<CmsAdapter.ViewHolder>() {
    var commonclass: Commonclass? = null
    // to inflate the layout for each item of recycler view.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_aboutus,
            parent, false)

        return ViewHolder(view)
    }
    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = chatlist[position]
        commonclass = Commonclass()
        println("xxx===" + model.name)
        // Hyphens become spaces before capitalizing, so "privacy-policy" becomes "privacy policy"
        // and then "Privacy Policy".
        var namestr = model.name
        namestr = namestr.replace("-", " ")
        holder.name.text = capitalize(namestr)
        holder.mMainHeader.setOnClickListener {
            val intent = Intent(context, Terms_ConditionActivity::class.java)
            intent.putExtra("ntype", model.name)
            context.startActivity(intent)
        }
    }
    // return the number of the items in the list
    override fun getItemCount(): Int {
        return chatlist.size
    }
    /**
     * Title-cases each run of letters. The case-insensitive pattern matches every maximal letter
     * run, uppercases its first letter and lowercases the rest. appendReplacement and appendTail
     * copy the text between runs unchanged. Digits split runs, so "abc2def" gives "Abc2Def", and
     * an empty string comes back empty. The replacement text holds only letters, so it never
     * contains a dollar sign or backslash that appendReplacement would treat specially.
     */
    private fun capitalize(capString: String): String {
        val capBuffer = StringBuffer()
        val capMatcher: Matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase())
        }

        return capMatcher.appendTail(capBuffer).toString()
    }
    // Holds the views for each item
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.mName)
        var mMainHeader: ConstraintLayout = itemView.findViewById(R.id.mMainHeader)
    }
}
