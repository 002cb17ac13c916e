/*
 * Shows a fixed set of nineteen pet entries and opens a pet screen for whichever one is tapped.
 * onCreateView inflates the layout, binds each entry's LinearLayout to a field by its view ID, and
 * gives it a click listener that passes the entry's index to launchPet. launchPet puts that index
 * into an Intent extra keyed "petnum" and starts PetActivity from the hosting activity.
 */
package app.fragments

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.solvalor.deskpet.R
import com.solvalor.deskpet.pet.activity.PetActivity

class PetListFragment : BaseFragment() {

    /**
     * There is one field per pet entry, pet0 through pet18. Each is lateinit, so reading one
     * before onCreateView has run throws.
     */
    lateinit var pet0: LinearLayout
    lateinit var pet1: LinearLayout
    lateinit var pet2: LinearLayout
    lateinit var pet3: LinearLayout
    lateinit var pet4: LinearLayout
    lateinit var pet5: LinearLayout
    lateinit var pet6: LinearLayout
    lateinit var pet7: LinearLayout
    lateinit var pet8: LinearLayout
    lateinit var pet9: LinearLayout
    lateinit var pet10: LinearLayout
    lateinit var pet11: LinearLayout
    lateinit var pet12: LinearLayout
    lateinit var pet13: LinearLayout
    lateinit var pet14: LinearLayout
    lateinit var pet15: LinearLayout
    lateinit var pet16: LinearLayout
    lateinit var pet17: LinearLayout
    lateinit var pet18: LinearLayout

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_pet_list, container, false)

        // Initialize all LinearLayouts
        pet0 = view.findViewById(R.id.pet0_ll)
        pet1 = view.findViewById(R.id.pet1_ll)
        pet2 = view.findViewById(R.id.pet2_ll)
        pet3 = view.findViewById(R.id.pet3_ll)
        pet4 = view.findViewById(R.id.pet4_ll)
        pet5 = view.findViewById(R.id.pet5_ll)
        pet6 = view.findViewById(R.id.pet6_ll)
        pet7 = view.findViewById(R.id.pet7_ll)
        pet8 = view.findViewById(R.id.pet8_ll)
        pet9 = view.findViewById(R.id.pet9_ll)
        pet10 = view.findViewById(R.id.pet10_ll)
        pet11 = view.findViewById(R.id.pet11_ll)
        pet12 = view.findViewById(R.id.pet12_ll)
        pet13 = view.findViewById(R.id.pet13_ll)
        pet14 = view.findViewById(R.id.pet14_ll)
        pet15 = view.findViewById(R.id.pet15_ll)
        pet16 = view.findViewById(R.id.pet16_ll)
        pet17 = view.findViewById(R.id.pet17_ll)
        pet18 = view.findViewById(R.id.pet18_ll)



        // The order of these calls does not matter. Each lambda captures a fixed index that
        // matches its field's number, so tapping pet15 calls launchPet(15).
        pet15.setOnClickListener { launchPet(15) }
        pet16.setOnClickListener { launchPet(16) }
        pet17.setOnClickListener { launchPet(17) }
        pet18.setOnClickListener { launchPet(18) }
        pet0.setOnClickListener { launchPet(0) }
        pet1.setOnClickListener { launchPet(1) }
        pet2.setOnClickListener { launchPet(2) }
        pet3.setOnClickListener { launchPet(3) }
        pet4.setOnClickListener { launchPet(4) }
        pet5.setOnClickListener { launchPet(5) }
        pet6.setOnClickListener { launchPet(6) }
        pet7.setOnClickListener { launchPet(7) }
        pet8.setOnClickListener { launchPet(8) }
        pet9.setOnClickListener { launchPet(9) }
        pet10.setOnClickListener { launchPet(10) }
        pet11.setOnClickListener { launchPet(11) }
        pet12.setOnClickListener { launchPet(12) }
        pet13.setOnClickListener { launchPet(13) }
        pet14.setOnClickListener { launchPet(14) }


        return view
    }

    // Function to launch PetActivity with a specific petnum
    fun launchPet(petnum: Int) {
        // The index reaches PetActivity as an Int extra under the key "petnum", so the receiving
        // side must read it with that same key.
        val intent = Intent(activity, PetActivity::class.java).apply {
            putExtra("petnum", petnum)
        }
        // This is the fragment's own startActivity, which forwards the Intent through its host.
        startActivity(intent)
    }
}
