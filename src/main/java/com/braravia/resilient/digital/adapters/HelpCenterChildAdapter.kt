/*
 * Feeds an ExpandableListView with one group per help-center subsection and exactly one child per
 * group. The group row shows the subsection name in bold with an up or down arrow for its
 * expansion state. The child row renders the subsection's HTML content in a WebView. When that
 * HTML embeds a <video class ...> block with a <source src=...> URL, findVideo pulls out the URL
 * for a second WebView. configureTextContent first strips the block from the HTML, so the video is
 * not shown twice.
 */
package com.braravia.resilient.digital.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.models.MenuSubsectionHelpCenter

class HelpCenterChildAdapter(
    private var context: Context?,
    expandableListDetail: List<MenuSubsectionHelpCenter>
) : BaseExpandableListAdapter() {
    /**
     * A copy of the constructor list, so later changes to the caller's list object do not change
     * what the adapter shows.
     */
    private var expandableListDetail: List<MenuSubsectionHelpCenter>? = expandableListDetail.toList()

    override fun getChild(listPosition: Int, expandableListPosition: Int): Any {
        // Every group's single child is its content string; expandableListPosition is ignored
        // because getChildrenCount is fixed at one.
        return this.expandableListDetail!![listPosition].content
    }

    override fun getChildId(listPosition: Int, expandableListPosition: Int): Long {
        return expandableListPosition.toLong()
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return 1
    }

    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView: View? = convertView
        val expandedListText = getChild(listPosition, expandedListPosition) as String
        // Rows are recycled: a view is inflated only when the list passes none, and the WebViews
        // below are set again on each call so a reused row takes the new item's content.
        if (convertView == null) {
            val layoutInflater =
                this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.list_item_child, null)
        }
        val expandedListWebView = convertView!!.findViewById<WebView>(R.id.webView_content_subsection)
        val webvideoVideo = convertView.findViewById<WebView>(R.id.webView_content_subsection_video)
        expandedListWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        expandedListWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // The cleaned HTML is base64-encoded and loadData is told so through its encoding
        // argument, so characters in the markup such as '#' or '%' are not read as URL syntax.
        val encodedHtmls = Base64.encodeToString(
            configureTextContent(expandedListText).toByteArray(),
            Base64.NO_PADDING
        )
        expandedListWebView.loadData(encodedHtmls, "text/html", "base64")
        expandedListWebView.setBackgroundColor(Color.TRANSPARENT)
        // With no video URL the second WebView is hidden, so a recycled row does not keep showing
        // a previous item's video.
        val urlVideo = findVideo(expandedListText)
        if (urlVideo.isNotEmpty()) {
            webvideoVideo.loadUrl(urlVideo)
            webvideoVideo.visibility = View.VISIBLE
        } else {
            webvideoVideo.loadUrl("")
            webvideoVideo.visibility = View.GONE
        }
        return convertView
    }

    // Extracts the video source URL from the embedded <video> element
    private fun findVideo(content: String): String{
        var url = ""
        // Only content containing "source src" is searched; the result is the text after '<source
        // src=' and a quote, up to the matching closing quote.
        if(content.contains("source src")){
            // Only the last video block is examined, and the substring ends just before its
            // closing tag.
            val videoStart = content.lastIndexOf("<video class")
            val videoEnd = content.indexOf("</video>", videoStart)
            if(videoStart >= 0 && videoEnd >= 0){
                val contentVideo = content.substring(videoStart, videoEnd)
                // '<source src=' is 12 characters, so +13 lands just past the opening quote, and
                // srcStart-1 is that quote, single or double; e.g. '<source src="a.mp4">' at index
                // 20 gives srcStart 33 and srcEnd 38, so the URL is 'a.mp4'.
                val srcStart = contentVideo.lastIndexOf("<source src=")+13
                // The length check keeps contentVideo[srcStart-1] in range; when srcStart equals
                // the length, indexOf returns -1 and no URL is taken.
                val srcEnd = if(srcStart <= contentVideo.length) contentVideo.indexOf(contentVideo[srcStart-1], srcStart) else -1
                if(srcEnd >= 0){
                    url = contentVideo.substring(srcStart, srcEnd)
                }
            }
        }
        return url
    }

    /**
     * Returns the block from two characters before the last '<video class' up to and including
     * '/video>', which is removed from the text shown in the main WebView.
     */
    private fun findVideoClass(content: String): String{
        var videoClass = ""
        if(content.contains("video class")){
            val videoStart = content.lastIndexOf("<video class")
            // Only reached after findVideo found a URL, which means both '<video class' and a
            // later '</video>' exist, so neither index here is -1.
            videoClass = content.substring((videoStart-2).coerceAtLeast(0), content.indexOf("/video>", videoStart) + "/video>".length)
        }
        return videoClass
    }

    private fun configureTextContent(content: String): String{
        var contentClean = content
        if(findVideo(content).isNotEmpty()){
            // String.replace removes every occurrence of the block text, not just the last one.
            contentClean = content.replace(findVideoClass(content), "")
        }
        return contentClean
    }

    override fun getGroup(listPosition: Int): Any {
        return this.expandableListDetail!![listPosition].name
    }

    override fun getGroupCount(): Int {
        return this.expandableListDetail!!.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(listPosition: Int, isExpanded: Boolean,convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val listTitle = getGroup(listPosition) as String
        if (convertView == null) {
            val layoutInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.list_group_parent, null)
        }
        val ivIcon = convertView!!.findViewById<AppCompatImageView>(R.id.ivIcon)
        val listTitleTextView = convertView.findViewById<TextView>(R.id.list_title)
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        listTitleTextView.text = listTitle
        // The arrow is set from isExpanded on every bind, so a recycled group row does not keep
        // another group's arrow.
        if(expandableListDetail == null) return convertView
        if(expandableListDetail!!.isEmpty()){
        }else if(isExpanded){
            ivIcon.setImageResource (R.drawable.ic_arrow_up_hc)
        } else {
            ivIcon.setImageResource(R.drawable.ic_arrow_down_hc)
        }
        return convertView
    }

    /**
     * False tells the list that the ids, which are just positions, may not point to the same item
     * after the data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Child rows report as not selectable, so the list does not treat them as selectable items.
     */
    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return false
    }
}
