/*
 * Feeds a ViewPager2 one page per path in the given list: each page inflates adapter_viewpage_item
 * and loads the file at its path into the iv_img image.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.caltano.sao.R
import imageloader.loadImage
import java.io.File

/**
 * One full-size page per photo path, for a ViewPager2.
 */
class PhotoPagerAdapter(private val paths: List<String>) : RecyclerView.Adapter<PhotoPagerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_img)
    }

    /**
     * Inflated against the parent with attachToRoot false, since the RecyclerView attaches the
     * page itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_viewpage_item, parent, false))

    override fun getItemCount() = paths.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.loadImage(File(paths[position]))
    }
}
