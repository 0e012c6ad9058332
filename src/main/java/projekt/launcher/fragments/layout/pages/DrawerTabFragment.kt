/*
 * Backs the page that edits the drawer's tabs. The tabs are loaded once from Utilities into
 * drawerTabs, and every edit goes through that list: the create dialog adds a tab, a confirmed
 * swipe removes one, the handle starts a drag, and the picker's result rewrites a tab's apps.
 * TabAdapter observes the list and mirrors each change in the RecyclerView, and saveTabs writes
 * the whole list back after each edit. onCreateView must set binding and itemTouchHelper before
 * rows are bound, and a row tap sets lastSelectedTab before the picker's result comes back to the
 * listener registered in onResume.
 */
package projekt.launcher.fragments.layout.pages

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.BaseFragment
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.CreateNewFolderDialogBinding
import com.android.launcher3.Dialogs
import com.android.launcher3.DismissClickListener
import com.android.launcher3.DrawerCustomizeFragmentBinding
import com.android.launcher3.DrawerFolderSwipeCallback
import com.android.launcher3.DrawerTabSelectFragmentArgs
import com.android.launcher3.FragmentResults
import com.android.launcher3.ItemList
import com.android.launcher3.ItemObserver
import com.android.launcher3.SimpleItemList
import com.android.launcher3.Utilities

import projekt.launcher.R
import projekt.launcher.providers.DrawerFolderInfo

class DrawerTabFragment : BaseFragment() {

    companion object {
        /**
         * Saves the whole current list in one call, so every edit below calls it right after
         * changing drawerTabs.
         */
        fun saveTabs(fragment: DrawerTabFragment) {
            Utilities.saveDrawerTabs(fragment.drawerTabs.toList())
        }
    }

    class PreferencesFragment : BasePreferenceFragment(), Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            return true
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.drawer_tabs_fragment_prefs)

            // Both switches must exist in the preference resource; the !! throws if either key is
            // missing.
            val showZerothTabPref =
                findPreference<SwitchPreference>("pref_show_zeroth_tab")!!

            val hideMainPagePref =
                findPreference<SwitchPreference>("pref_hide_apps_main_page")!!
            // Hiding the main page can only be toggled while the zeroth tab is shown.
            hideMainPagePref.isEnabled = showZerothTabPref.isChecked

            showZerothTabPref.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    hideMainPagePref.isEnabled = newValue as Boolean
                    // Turning the zeroth tab off also clears hide-main-page, so that switch can't
                    // stay checked while it is disabled.
                    if (!newValue) {
                        hideMainPagePref.isChecked = false
                    }
                    // Returning true lets the switch store its new value.
                    true
                }
        }
    }

    /**
     * The first read loads the saved tabs; edits must go through this list so that its observers
     * are told of them.
     */
    val drawerTabs: ItemList<DrawerFolderInfo> by lazy {
        SimpleItemList(Utilities.getDrawerTabs().toMutableList())
    }

    private lateinit var binding: DrawerCustomizeFragmentBinding
    /**
     * The tab whose apps the picker shows; -1 until a tab is tapped. A result is for this tab.
     */
    private var lastSelectedTab: Int = -1

    /**
     * Set in onCreateView; each row's handle listener uses it to start a drag.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /** The rows of the tabs; one for the page's life, told of every change of the list. */
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter().also { drawerTabs.registerObserver(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DrawerCustomizeFragmentBinding.inflate(
            inflater, container, false)

        binding.createButton.setOnClickListener {
            val dialogBinding = CreateNewFolderDialogBinding.inflate(
                layoutInflater, null, false)

            val builder = Dialogs.DialogBuilder(requireContext())
            builder.setView(dialogBinding.root)
            builder.setTitle(R.string.pages_drawer_tabs_add)
            // The tab is named with the text exactly as typed.
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                val tabName = dialogBinding.edit.text.toString()
                // The button is already disabled while the field is empty, and this check also
                // ignores an empty name.
                if (tabName.isNotEmpty()) {
                    drawerTabs.addAll(DrawerFolderInfo(tabName))
                    saveTabs(this)
                }
            }
            builder.setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE)
            val dialog = builder.show()
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // The button stays disabled until the watcher below sees text.
            positiveButton.isEnabled = false
            dialogBinding.edit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(edit: Editable?) {
                    // Deleting all the text disables the button again.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = !edit.isNullOrEmpty()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            dialogBinding.edit.run {
                // The keyboard is asked for only if the field took focus, and post runs the
                // request after the current message has been handled.
                if (this.requestFocus()) {
                    post {
                        val inputMethodManager =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
        }

        // A swipe only asks for confirmation; the item leaves the list only on OK, and cancel
        // leaves the list as it was.
        itemTouchHelper = ItemTouchHelper(DrawerFolderSwipeCallback(
            requireContext(),
            drawerTabs
        ) { item ->
            Dialogs.DialogBuilder(requireContext())
                .setTitle(R.string.pages_drawer_tab_remove)
                .setMessage(R.string.drawer_folders_tabs_confirm_swipe_remove)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    drawerTabs.remove(item)
                    saveTabs(this)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()

            false
        })
        // Attaching to the RecyclerView lets the helper handle swipes on its rows and drags
        // started by startDrag.
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        val recyclerView = binding.recyclerView
        binding.emptyText.setText(R.string.pages_drawer_tabs_empty)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = tabAdapter
        // The observer hears only later changes, so one reset binds the loaded tabs and sets the
        // empty text for them.
        tabAdapter.onReset()

        return binding.root
    }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws if the row layout lacks either id.
         */
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!
        val handleView: ImageView = itemView.findViewById<ImageView>(R.id.handle)!!
    }

    /**
     * The tabs' rows, following every change of the list. Tapping a row opens the app picker
     * for its tab; its handle drags it.
     */
    inner class TabAdapter : RecyclerView.Adapter<TabViewHolder>(), ItemObserver {

        override fun getItemCount() = drawerTabs.size()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TabViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.drawer_tab_item, parent, false))

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            holder.titleView.text = drawerTabs[position].tab
            holder.itemView.setOnClickListener {
                // The current adapter position is read at tap time, since drags and inserts move
                // rows without rebinding them; NO_POSITION means the row is being removed.
                val tabPosition = holder.adapterPosition
                if (tabPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                lastSelectedTab = tabPosition
                // Stored entries are flattened component names; a tab with no apps gives an empty
                // array, and strings that don't parse are dropped.
                val apps = drawerTabs[tabPosition].apps.orEmpty()
                    .mapNotNull { ComponentName.unflattenFromString(it) }
                NavHostFragment.findNavController(this@DrawerTabFragment).navigate(
                    R.id.drawerTabSelectFragment,
                    DrawerTabSelectFragmentArgs(apps.toTypedArray()).toBundle())
            }
            // Pressing the handle starts the drag at once; returning false leaves the touch
            // unconsumed.
            holder.handleView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder)
                }
                false
            }
        }

        /**
         * Only inserts and removals can change whether the list is empty, so only they refresh the
         * empty text.
         */
        override fun onInserted(position: Int) {
            notifyItemInserted(position)
            updateEmptyText()
        }

        override fun onRemoved(position: Int) {
            notifyItemRemoved(position)
            updateEmptyText()
        }

        override fun onMoved(from: Int, to: Int) = notifyItemMoved(from, to)

        override fun onChanged(position: Int) = notifyItemChanged(position)

        override fun onReset() {
            notifyDataSetChanged()
            updateEmptyText()
        }

        private fun updateEmptyText() {
            // binding is set before the adapter is first used, because the observer is registered
            // when onCreateView reads tabAdapter.
            binding.emptyText.visibility = if (drawerTabs.isEmpty) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered again on each resume, with this fragment as owner, for results sent under the
        // "selected_items" key.
        FragmentResults.setFragmentResultListener(
            parentFragmentManager,
            "selected_items",
            this
        ) { _, result ->
            // The picker sends every app ticked; the tab's apps left unticked leave it.
            if (lastSelectedTab !in 0 until drawerTabs.size()) return@setFragmentResultListener
            // A missing list counts as empty, so every app in the tab is unselected. For example,
            // tab [a, b] and result [b, c] give unselected [a]; the additions make [a, b, c] and
            // the removal leaves [b, c].
            val selectedPackages = result.getParcelableArrayList<ComponentName>("selected_items")
                .orEmpty().map { it.flattenToString() }
            val unselectedPackages = drawerTabs[lastSelectedTab].apps.orEmpty()
                .filterNot { it in selectedPackages }

            if (selectedPackages.isNotEmpty()) {
                // Adds only packages not already in the tab and keeps the existing order, e.g.
                // existing [a, b] with selected [b, c] gives [a, b, c].
                val existingPackages = drawerTabs[lastSelectedTab].apps?.toMutableList() ?: mutableListOf()
                val newPackages = selectedPackages.filterNot { it in existingPackages }
                drawerTabs[lastSelectedTab].apps = existingPackages + newPackages
                saveTabs(this)
            }

            if (unselectedPackages.isNotEmpty()) {
                val existingPackages = drawerTabs[lastSelectedTab].apps?.toMutableList() ?: mutableListOf()
                // Removes every occurrence of each unselected package, e.g. [a, b, c] minus [b] gives
                // [a, c]. This runs after the additions, so a package that is both selected and
                // unselected ends up removed.
                drawerTabs[lastSelectedTab].apps = existingPackages - unselectedPackages
                saveTabs(this)
            }
            // Called whether or not the apps changed, once the tab's apps are final.
            drawerTabs.invalidateAt(lastSelectedTab)
        }

        // While this page is showing, the window does not resize for the keyboard. onStop sets
        // the unspecified mode instead.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // replace rather than add, so resuming again swaps in a new preferences fragment instead
        // of stacking another on top.
        childFragmentManager.beginTransaction().run {
            replace(R.id.config, PreferencesFragment())
            commit()
        }
    }

    override fun onStop() {
        super.onStop()
        // Undoes the mode that onResume set.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
    }
}
