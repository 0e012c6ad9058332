package projekt.launcher.fragments.layout.pages

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.addTextChangedListener
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.AttachListener
import com.android.launcher3.AttachStateCallback
import com.android.launcher3.BaseFragment
import com.android.launcher3.BasePreferenceFragment
import com.android.launcher3.CreateNewFolderDialogBinding
import com.android.launcher3.DetachListener
import com.android.launcher3.Dialogs
import com.android.launcher3.DismissClickListener
import com.android.launcher3.DrawerCustomizeFragmentBinding
import com.android.launcher3.DrawerFolderSwipeCallback
import com.android.launcher3.ItemDefinition
import com.android.launcher3.ItemDefinitions
import com.android.launcher3.ItemList
import com.android.launcher3.RecyclerHandle
import com.android.launcher3.RecyclerViewSetup
import com.android.launcher3.SimpleItemList
import com.android.launcher3.SwipeHelper
import com.android.launcher3.Utilities

import projekt.launcher.R
import projekt.launcher.providers.DrawerFolderInfo

class DrawerTabFragment : BaseFragment() {

    companion object {
        /**
         * Saves the whole current list as a snapshot. Every add, remove or app change calls this
         * right away.
         */
        fun saveTabs(fragment: DrawerTabFragment) {
            Utilities.setDrawerTabs(fragment.drawerTabs.toList())
        }
    }

    class PreferencesFragment : BasePreferenceFragment(), Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            return true
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.drawer_tabs_fragment_prefs)

            val showZerothTabPref =
                findPreference<SwitchPreference>("pref_show_zeroth_tab")!!

            val allowMinusOnePref =
                findPreference<SwitchPreference>("pref_hide_apps_main_page")!!
            // The "hide apps main page" switch is enabled only while the zeroth tab is shown. This
            // call sets that state when the screen opens, and the listener below keeps it in step
            // afterwards.
            allowMinusOnePref.v5kiedA00ZpWjdxVS7kODV(showZerothTabPref.OItS9ZcN4RsOn69C)

            showZerothTabPref.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    allowMinusOnePref.v5kiedA00ZpWjdxVS7kODV(newValue as Boolean)
                    // Turning the zeroth tab off also switches this option off, so it is never
                    // left on while it cannot be changed.
                    if (!newValue) {
                        allowMinusOnePref.znJ9mkn2u1hrhr71IcWzkjl7(false)
                    }
                    true
                }
        }
    }

    /**
     * Loaded once, on first use, as a copy of the stored tabs. Changes are written back only
     * through saveTabs.
     */
    val drawerTabs: ItemList<DrawerFolderInfo> by lazy {
        SimpleItemList(Utilities.getDrawerTabs().toMutableList())
    }

    private lateinit var binding: DrawerCustomizeFragmentBinding
    /**
     * Stays -1 until a tab is selected. A result handled while it is still -1 would index outside
     * the list.
     */
    private var lastSelectedTab: Int = -1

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
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                val tab = dialogBinding.edit.text.toString()
                // The OK button is disabled while the text is empty, but this check also prevents
                // creating a tab with an empty name.
                if (tab.isNotEmpty()) {
                    drawerTabs.add(DrawerFolderInfo(tab = tab))
                    saveTabs(this)
                }
            }
            builder.setNegativeButton(android.R.string.cancel, DismissClickListener)
            val dialog = builder.show()
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // OK starts out disabled because the field is empty when the dialog opens. It can be
            // looked up only after show() has created the dialog.
            positiveButton.isEnabled = false
            dialogBinding.edit.addTextChangedListener { edit ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = !edit.isNullOrEmpty()
            }
            dialogBinding.edit.run {
                if (this.requestFocus()) {
                    // The soft keyboard is shown on a later frame, after the focused field is laid
                    // out. Showing it right away may have no effect.
                    post {
                        val inputMethodManager =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
        }

        SwipeHelper(DrawerFolderSwipeCallback(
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

            // Returning false keeps the swiped row in place. Removal happens only if the dialog is
            // confirmed, and the list change then updates the view.
            false
        }).attachToRecyclerView(binding.recyclerView)

        val recyclerView = binding.recyclerView
        val setup = RecyclerViewSetup(recyclerView)
        setup.dataSource = drawerTabs
        setup.emptyView = binding.emptyText

        val bindTab: (ItemDefinition<DrawerFolderInfo>) -> Unit = { definition ->
            definition.onBind(::TabViewHolder) { holder, item ->
                holder.titleView.text = item.tab
            }
        }
        val definition = ItemDefinition<DrawerFolderInfo>(setup, DrawerFolderInfo::class.java.name)
        bindTab(definition)

        // The tab item gets the view type one above the highest type registered so far
        val definitionRegistry = setup.registry
        val className = ItemDefinitions.infoOf(definition).itemClassName
        // With no layouts registered yet, the tab type becomes 1. Taking the maximum plus one
        // keeps the new type from overwriting a type that is already registered.
        val viewType = (definitionRegistry.layouts.keys.maxOrNull() ?: 0) + 1
        definitionRegistry.layouts[viewType] = R.layout.drawer_tab_item
        definitionRegistry.types[className] = viewType
        definitionRegistry.definitions[viewType] = definition

        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        val dataSource = checkNotNull(setup.dataSource) { "Must set a data source." }
        val emptyView = setup.emptyView
        val options = setup.options.build()
        val registry = setup.registry
        // These checks require the three registry maps to stay the same size. A type added to one
        // map without the other two fails here, in onCreateView.
        check(registry.definitions.isNotEmpty()) { "No bindings defined." }
        check(registry.layouts.size == registry.types.size)
        check(registry.definitions.size == registry.types.size)

        val handle = RecyclerHandle(emptyView, options, dataSource, registry)
        // Stable IDs are off, so rows are matched by position.
        handle.adapter.setHasStableIds(false)
        // The list is attached to the handle before the adapter is set on the RecyclerView. This
        // way the adapter is bound to the list from the start.
        dataSource.attach(handle)
        recyclerView.adapter = handle.adapter

        // Each callback also runs at once if the view is already in its state
        val onAttach = AttachStateCallback(0, handle)
        recyclerView.addOnAttachStateChangeListener(AttachListener(onAttach))
        if (recyclerView.isAttachedToWindow) {
            onAttach.invoke(recyclerView)
        }
        val onDetach = AttachStateCallback(1, handle)
        recyclerView.addOnAttachStateChangeListener(DetachListener(onDetach))
        if (!recyclerView.isAttachedToWindow) {
            onDetach.invoke(recyclerView)
        }

        return binding.root
    }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val handleView: ImageView = itemView.findViewById(R.id.handle)
    }

    override fun onResume() {
        mCalled = true

        parentFragmentManager.setFragmentResultListener(
            "selected_items",
            this
        ) { _, result ->
            val selectedPackages = result.getStringArray("selected_packages") ?: emptyArray()
            val failedPackages = result.getStringArray("failed_packages") ?: emptyArray()

            if (selectedPackages.isNotEmpty()) {
                // Adds only packages not already in the tab and keeps the existing order, e.g.
                // existing [a, b] with selected [b, c] gives [a, b, c]. lastSelectedTab starts at
                // -1, so indexing assumes a tab was chosen before this result arrives.
                val existingPackages = drawerTabs[lastSelectedTab].apps?.toMutableList() ?: mutableListOf()
                val newPackages = selectedPackages.filterNot { it in existingPackages }
                drawerTabs[lastSelectedTab].apps = existingPackages + newPackages
                saveTabs(this)
            }

            if (failedPackages.isNotEmpty()) {
                val existingPackages = drawerTabs[lastSelectedTab].apps?.toMutableList() ?: mutableListOf()
                // Removes every occurrence of each failed package, e.g. [a, b, c] minus [b] gives
                // [a, c]. This runs after the additions, so a package that is both selected and
                // failed ends up removed.
                drawerTabs[lastSelectedTab].apps = existingPackages - failedPackages
                saveTabs(this)
            }
        }

        // While this page is showing, the window does not resize for the keyboard. onStart sets
        // the unspecified mode instead.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        parentFragmentManager.beginTransaction().run {
            // The preferences pane is replaced on every resume, so the switches are read again
            // each time.
            replace(R.id.config, PreferencesFragment())
            commit()
        }
    }

    override fun onStart() {
        mCalled = true
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
    }
}
