/*
 * Shows a grid of images from urls under an optional label. Each image is loaded with the access
 * token and opens a full-screen activity when tapped. urls must be set before the view is
 * attached, since onAttachedToWindow builds the adapter from it. The adapter reuses item views
 * through an ItemHolder kept in each view's tag.
 */
package com.jalrilio.openbleam.forest.components

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.image.FullScreenImageActivity
import com.jalrilio.openbleam.forest.components.utils.image.ImageUtils
import com.jalrilio.openbleam.services.common.ext.addExtra

class ImageComponentView(context: Context) : BaseComponentView(context) {

    var gridView: GridView

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before attachment.
     */
    lateinit var urls: List<String>

    init {
        LOG.d()
        val view = LayoutInflater.from(context).inflate(R.layout.component_imagegroup_layout, this, true)
        labelTextView = view.findViewById(R.id.component_imagegroup_textView)
        gridView = view.findViewById(R.id.component_imagegroup_gridView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        labelTextView.text = labelLocalized()
        val label = labelTextView.text
        // Without labels the label is hidden.
        if (label == null || label!!.isEmpty()) {
            labelTextView!!.visibility = View.GONE
        }

        gridView.adapter = ImageListAdapter(context, R.layout.component_imagegroup_gallery_item, urls, accessToken)
    }

    /**
     * The ArrayAdapter's own item list is never filled, so getCount and getView work from urls
     * directly.
     */
    class ImageListAdapter(
            context: Context,
            private val layoutResource: Int,
            private val urls: List<String>,
            private val accessToken: String?)
        : ArrayAdapter<ImageListAdapter.ItemHolder>(context, layoutResource) {

        override fun getCount(): Int {
            return urls.size
        }

        override fun getView(position: Int, mView: View?, parent: ViewGroup): View {
            var view = mView
            val holder: ImageListAdapter.ItemHolder

            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutResource, null)
                holder = ItemHolder()
                holder.image = view!!.findViewById(R.id.component_imagegroup_imageView)
                // The listener is attached once per newly inflated view and reads holder.position
                // at click time, so a recycled view opens the URL it currently shows.
                holder.image?.setOnClickListener { _ ->
                    val context = context
                    val intent = Intent(context, FullScreenImageActivity::class.java)
                    intent.addExtra("imageUrl", urls[holder.position])
                    context.startActivity(intent, null)
                }
                view.tag = holder
            } else {
                holder = view.tag as ImageListAdapter.ItemHolder
            }
            // This is updated for both new and recycled views, because the click listener depends
            // on it.
            holder.position = position

            holder.image?.let {
                val context = context
                ImageUtils.loadImageFromUrl(context, it, urls[position], accessToken)
            }

            return view!!
        }

        class ItemHolder {

            var image: ImageView? = null
            var position: Int = 0
        }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
