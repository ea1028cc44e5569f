/*
 * Shows a list of locations in a RecyclerView, with one row per LocationModel holding a flag
 * image, a country name and a radio marker. onCreateViewHolder inflates a row, and its holder
 * looks up the three views once. onBindViewHolder then fills each row from the current list. The
 * row whose index equals pos shows the selected radio. Tapping any row hides the keyboard,
 * vibrates and hands that row's model to the LocationSelector. notifyUpdate replaces the list and
 * redraws every row.
 */
package com.aldara.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.aldara.R
import com.aldara.interfaces.LocationSelector
import com.aldara.model.LocationModel
import com.aldara.util.Util

import java.util.ArrayList

class LocationAdapter(
    private val activity: FragmentActivity?,
    private var serverList: ArrayList<LocationModel>?,
    private var listner: LocationSelector?,
    private var pos: Int?
) :
    RecyclerView.Adapter<LocationAdapter.LocationAdapterViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationAdapterViewHolder {
        return LocationAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.location_item,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // serverList must be non-null whenever the RecyclerView asks for the count, since the !!
        // throws otherwise.
        return serverList!!.size
    }

    override fun onBindViewHolder(holder: LocationAdapterViewHolder, position: Int) {
        val model = serverList?.get(position)
        // the flag id is used as the name of a drawable resource
        val imageResource = activity?.getResources()!!.getIdentifier(
            model?.flagId.toString(), "drawable", activity!!.getPackageName()
        )
        // getIdentifier returns 0 when no drawable has that name (a null flagId looks up "null"),
        // and the image is then cleared, so a recycled row drops its earlier flag.
        if (imageResource != 0) {
            holder?.imgFlag?.setImageResource(imageResource);
        } else {
            holder.imgFlag?.setImageDrawable(null)
        }
        // For example, with pos = 2 only row 2 gets radio_btn_sel, and a null pos leaves every row
        // unselected.
        if (pos==null || position != pos){
            holder.imRadio?.setImageResource(R.drawable.radio_btn)
        }else{
            holder.imRadio?.setImageResource(R.drawable.radio_btn_sel)
        }
        holder?.tvCountry?.text = model ?. countryName
        // The listener receives the model captured when this row was last bound.
        holder?.itemView?.setOnClickListener({
            Util.hideKeyboard(activity!!)
            Util.vibrate(activity!!)
            if (listner!=null){
                listner?.locationSelector(model)
            }
        })
    }

    /**
     * pos is left unchanged, so the selected marker stays on the same index in the new list.
     */
    fun notifyUpdate(arrayList: ArrayList<LocationModel>){
        serverList=arrayList
        notifyDataSetChanged()
    }

    inner class LocationAdapterViewHolder(itemView: View,
                                          var tvCountry: TextView ?=null,
                                          var imgFlag:ImageView? =null,var imRadio:ImageView?=null) : RecyclerView.ViewHolder(itemView) {

        /**
         * The view parameters passed to the constructor are replaced here by lookups in the
         * inflated row.
         */
        init {
            tvCountry=itemView.findViewById(R.id.tv_cntry_name)
            imgFlag=itemView.findViewById(R.id.im_flag)
            imRadio=itemView.findViewById(R.id.im_radio)
        }
    }
}
