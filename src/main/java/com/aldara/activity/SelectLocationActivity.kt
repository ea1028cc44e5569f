/*
 * Shows a searchable list of five server locations and returns the one the user taps to the
 * calling activity. onCreate labels the screen with text from Util.getTextId keyed by the device
 * display language, fills serverLists once, binds it to a LocationAdapter along with the incoming
 * POS extra, and attaches a search watcher. Each edit filters serverLists by country name and
 * pushes the subset to the adapter through notifyUpdate; serverLists itself is only added to
 * during setup. The adapter calls back into locationSelector, which packs the choice into result
 * code 2 and finishes.
 */
package com.aldara.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldara.R
import com.aldara.adapter.LocationAdapter
import com.aldara.interfaces.LocationSelector
import com.aldara.model.LocationModel
import com.aldara.util.Util
import java.util.Locale

class SelectLocationActivity: AppCompatActivity(), LocationSelector {

    /**
     * Full, unfiltered list; it must exist before setServerList and setAdapter run, since both
     * dereference it.
     */
    private var serverLists: ArrayList<LocationModel>? = null
    private var recycleView: RecyclerView? =null
    private var mAdapter: LocationAdapter? =null
    private var edSearch: EditText? =null
    private var recommendationLoc: TextView? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_country_layout)
        recycleView = findViewById(R.id.rl_view)
        edSearch = findViewById(R.id.ed_search)
        recommendationLoc = findViewById<TextView>(R.id.tv_recmendation)
        val selectLocation = findViewById<TextView>(R.id.tv_location)
        val locale = Locale.getDefault()
        val language = locale.displayLanguage
        selectLocation.text = Util.getTextId("Select_Location",language)
        edSearch?.setHint(Util.getTextId("Location_Hint",language))
        recommendationLoc?.setHint(Util.getTextId("Location_RecLocation",language))
        serverLists = ArrayList<LocationModel>()

        // Bundle.getInt gives 0 when extras exist without POS, and the safe call gives null when
        // there are no extras; either goes to the adapter unchanged.
        val pos: Int? = intent.extras?.getInt("POS")
        setServerList()
        setAdapter(pos)
        searchText()
        val imageView = findViewById<ImageView>(R.id.im_close)

        imageView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Util.vibrate(this@SelectLocationActivity)
                finish()
            }
        })



    }

    private fun searchText() {
        edSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs on every edit, including clearing the field: an empty or all-space query
                // makes getFilter return serverLists itself, restoring the full list.
                if (s.toString().length >= 0 && mAdapter != null) {
                    mAdapter?.notifyUpdate(getFilter(s.toString().trim())!!)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Case-insensitive substring match on countryName, both sides upper-cased with the default
     * locale; for example the query "an" matches "Canada" because "CANADA" contains "AN". A null
     * or empty constraint returns the backing list rather than a copy.
     */
    fun getFilter(constraint: String?): ArrayList<LocationModel>? {
        val filterList: ArrayList<LocationModel>?
        if (constraint == null || constraint.length == 0) {
            filterList = serverLists
        } else {
            filterList = ArrayList<LocationModel>()
            for (item in serverLists!!) {
                val name = item.countryName?.toUpperCase()
                if (name!!.contains(constraint.toUpperCase())) {
                    filterList.add(item)
                }

            }
        }

        // The list view is only made visible here, on a non-empty result; an empty result leaves
        // its visibility as it was.
        if(filterList!!.size==0)
        {
            return filterList
        }
        else{
            makeRecycleViewVisible()

        }
        return filterList

    }

    private fun makeRecycleViewVisible() {
        recycleView?.visibility= View.VISIBLE

    }

    private fun setAdapter(pos:Int?) {
        mAdapter = LocationAdapter(this, serverLists, this,pos)
        val mLayoutManager = LinearLayoutManager(this)
        recycleView?.layoutManager = mLayoutManager
        recycleView?.itemAnimator = DefaultItemAnimator()
        recycleView?.adapter = mAdapter
    }

    /**
     * Entries are added in a fixed order, so indexes 0 to 4 are stable and match the POS value
     * that locationSelector returns. Each pairs a flag drawable, a name looked up by key and
     * display language, and a profile string resource.
     */
    private fun setServerList() {
        val locale = Locale.getDefault()
        val language = locale.displayLanguage
        val locationUsa:String = Util.getTextId("Location_Usa",language)
               val usaLocationModel = LocationModel(R.drawable.ic_us, locationUsa, getString(R.string.usa_profile))
        serverLists!!.add(usaLocationModel)


        val locationNetherland:String = Util.getTextId("Location_Netherland",language)
        val netherlandLocationModel = LocationModel(R.drawable.ic_nl,locationNetherland,getString(R.string.france_profile))
        serverLists!!.add(netherlandLocationModel)


        val locationGermany:String = Util.getTextId("Location_Germany",language)
        val germanLocationModel = LocationModel(R.drawable.ic_de, locationGermany, getString(R.string.germany_profile))
        serverLists!!.add(germanLocationModel)


        val locationUK:String = Util.getTextId("Location_London",language)
        val ukLocationModel = LocationModel(R.drawable.ic_uk, locationUK, getString(R.string.uk_profile))
        serverLists!!.add(ukLocationModel)


        val locationCanada:String = Util.getTextId("Location_Canada",language)
        val canadaLocationModel = LocationModel(R.drawable.ic_ca, locationCanada, getString(R.string.canada_profile))
        serverLists!!.add(canadaLocationModel)
    }

    override fun locationSelector(model: LocationModel?) {
        val location: String? = model?.countryName
        val flagId: Int?= model?.flagId
        // indexOf searches the full list, so the position refers to serverLists even when the
        // tapped row came from a filtered subset; a model not found gives -1.
        val pos:Int?= serverLists?.indexOf(model!!)
        val profile:String? = model?.profileName
        val intent = Intent()
        intent.putExtra("MESSAGE",location)
        intent.putExtra("FLAG",flagId)
        intent.putExtra("POS",pos)
        intent.putExtra("PROFILE",profile)
        // Result code 2 and the keys MESSAGE, FLAG, POS and PROFILE are what the caller reads
        // back.
        setResult(2, intent)
        overridePendingTransition(R.anim.exit_to_left, R.anim.exit_to_right)
        finish()
    }


}
