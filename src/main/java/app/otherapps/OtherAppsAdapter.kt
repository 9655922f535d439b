/*
 * Feeds a RecyclerView with AppInfo rows, each showing a title, a description, an icon loaded from
 * a URL, and one action button. Assigning apps copies the given entries into the adapter's own
 * list and redraws every row. Binding checks whether the package is installed and wires the button
 * to openAPK or openMarketForApp, both of which receive the package name.
 */
package app.otherapps

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppInfo
import app.ui.PackageChecker
import com.garsanor.renfeatendo.R
import com.squareup.picasso.Picasso

class OtherAppsAdapter(
    private val openAPK: (String) -> Unit,
    private val openMarketForApp: (String) -> Unit,
    ): RecyclerView.Adapter<OtherAppsAdapter.AppViewHolder>() {


    /**
     * The setter never replaces the backing list; it only refills it. The toList() copy is taken
     * before clear(), so assigning the adapter's own list (apps = apps) does not empty it.
     */
    var apps = mutableListOf<AppInfo>()
        set(value) = replaceApps(value.toList())



    @SuppressLint("NotifyDataSetChanged")
    private fun replaceApps(newApps: List<AppInfo>) {
        apps.clear()
        apps.addAll(newApps)
        // No diff between the old and new lists is computed, so every row is redrawn.
        notifyDataSetChanged()

    }


    override fun getItemCount() = apps.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(apps[position])
    }


    inner class AppViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView) {

        private val context: Context = containerView.context


        private fun onOpenClick(appInfo: AppInfo, view: View) {
            openAPK(appInfo.packageName)
        }

        private fun onMarketClick(appInfo: AppInfo, view: View) {
            openMarketForApp(appInfo.packageName)
        }



        /**
         * The installed check runs on every bind, so a rebound row reflects installs or removals
         * made since it was last shown.
         */
        fun bind(appInfo: AppInfo) {
            val titleTextView = containerView.findViewById<View>(R.id.txtNombreApp) as TextView
            val descTextView = containerView.findViewById<View>(R.id.descApp) as TextView
            val actionButton = containerView.findViewById<View>(R.id.goToPlayStoreButton) as Button
            val iconImageView = containerView.findViewById<View>(R.id.iconApp) as ImageView

            titleTextView.text = appInfo.title
            descTextView.text = appInfo.description
            Picasso.get().load(appInfo.iconUrl).into(iconImageView)

            // Installed apps are opened directly, others are sent to the store
            val onClickListener = if (PackageChecker.isPackageInstalled(context, appInfo.packageName)) {
                actionButton.text = context.resources.getString(R.string.openAPP)
                View.OnClickListener { view -> onOpenClick(appInfo, view)}
            } else {
                actionButton.text = context.resources.getString(R.string.goPlayStore)
                View.OnClickListener { view -> onMarketClick(appInfo, view)}
            }

            actionButton.setOnClickListener(onClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return AppViewHolder(
            LayoutInflater.from(parent.context).inflate( R.layout.item_lista_otrasapps, parent, false)
        )
    }


}
