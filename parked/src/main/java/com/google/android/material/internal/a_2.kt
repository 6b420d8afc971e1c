package com.google.android.material.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.b0_2
import c9.ChipGroupHost
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class a_2 {

    @JvmField
    val c: Any

    @JvmField
    val d: Serializable?

    @JvmField
    var e: Any? = null

    @JvmField
    var a: Boolean = false

    @JvmField
    var b: Boolean = false

    /**
     * The chip methods cast c to the id-to-chip map and d to the checked-id set, so they need an
     * instance built here. The other constructor stores a Context and a String in those fields.
     */
    constructor() {
        c = HashMap<Int, MaterialCheckable<*>>()
        d = HashSet<Int>()
    }

    /**
     * Creates an instance of [a_2].
     *
     * @param context the context
     * @param dbPath  the database path
     * @param callback the callback
     * @param singleSelection  has a single selection
     * @param forceSelection  is a forced selection
     */
    constructor(context: Context, dbPath: String?, callback: b0_2, singleSelection: Boolean, forceSelection: Boolean) {
        c = context
        d = dbPath
        e = callback
        a = singleSelection
        b = forceSelection
    }

    /**
     * Returns the ids of the checked children of the given [ViewGroup], in child order.
     *
     * @param chipGroup the chip group
     * @return the checked ids
     */
    fun b(chipGroup: ViewGroup): ArrayList<Int> {
        // Results follow child order, not set order. Checked ids that are no longer children are
        // dropped.
        val checkedIdsCopy: MutableSet<Int> = HashSet(d as HashSet<Int>)
        val checkedIds = ArrayList<Int>()
        for (i in 0 until chipGroup.childCount) {
            val child = chipGroup.getChildAt(i)
            if (child is MaterialCheckable<*> && checkedIdsCopy.contains(child.id)) {
                checkedIds.add(child.id)
            }
        }
        return checkedIds
    }

    /**
     * Adds the given chip to the checked ids, unchecking the currently checked chip first.
     * The adding is ignored in the case that the id is already checked.
     *
     * @param chip the checked chip
     * @return returns true if the chip is sucessfully added
     */
    fun a(chip: MaterialCheckable<*>): Boolean {
        val id = chip.id
        val checkedIds = d as HashSet<Int>
        // An id that is already checked changes nothing and returns false.
        if (checkedIds.contains(id)){
            return false
        } else {
            // c() is -1 unless single selection is on, so only then can a previously checked chip
            // be found and unchecked first.
            val checkedChip: MaterialCheckable<*>? = (c as HashMap<Int, MaterialCheckable<*>>)[c()]
            if (checkedChip != null) {
              e(checkedChip, false)
            }
            val result = checkedIds.add(id)
            if (!chip.isChecked) {
                chip.isChecked = true
            }
            return result
        }
    }

    /**
     * Removes a chip from the checked ids. The removing is ignored in the case that the
     * chip id is not checked.
     *
     * @param chip the chip to be unchecked
     * @return returns true if the chip is sucessfully removed
     */
    fun e(chip: MaterialCheckable<*>, ignoreNotCheckedException: Boolean): Boolean {
        val id =  chip.id
        val checkedIds = d as HashSet<Int>
        if (!checkedIds.contains(id)){
            return false
        } else {
            // keeps the last checked chip checked
            if (ignoreNotCheckedException && checkedIds.size == 1 && checkedIds.contains(id)) {
                chip.isChecked = true
                return false
            }

            val result = checkedIds.remove(id)
            if (chip.isChecked) {
                chip.isChecked = false
            }
            return result
        }
    }


    /**
     * Returns the id of the checked chip in single selection, or -1 if there is none.
     *
     * @return the checked chip id
     */
    fun c(): Int {
        // With more than one id, whichever one the HashSet yields first is returned.
        if (a) {
            val checkedIds = d as HashSet<Int>
            if (!checkedIds.isEmpty()) {
                return checkedIds.iterator().next()
            }
        }
        return View.NO_ID
    }

    /**
     * Notifies the checked state listener of the attached chip group, if one is set.
     */
    fun d() {
        val listener = e as ChipGroupHost?
        if (listener != null) {
            HashSet(d as HashSet<Int>)
            val group = listener.chipGroup
            val checkedStateListener = group.o
            if (checkedStateListener != null) {
                group.p.b(group)
                val listenerGroup = (checkedStateListener as ChipGroupHost).chipGroup
                if (listenerGroup.p.a) {
                    (checkedStateListener as ChipGroupHost).listener.onCheckedChanged(listenerGroup, listenerGroup.checkedChipId)
                }
            }
        }
    }


}
