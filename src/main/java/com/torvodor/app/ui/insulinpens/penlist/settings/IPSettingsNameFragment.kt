/*
 * Lets the user rename an insulin pen. The fragment fills the name field from its navigation
 * arguments and enables the save button only while the field holds non-blank text. On save it
 * writes the name to the SQLite pen database off the main thread, schedules a data upload, and
 * leaves the screen. Saving, a failed save and cancelling all set a focus listener on the field
 * that shows or hides the soft keyboard as focus changes.
 */
package com.torvodor.app.ui.insulinpens.penlist.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.database.pas.PenDatabaseSqlLiteImpl
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.core.InsulinPenBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FragmentInsulinPenSettingsNameBinding
import unnamed.IPSettingsNameFragmentArgs
import unnamed.enableBordered
import unnamed.getDrawableCompat

class IPSettingsNameFragment : InsulinPenBaseFragment() {

    /**
     * Supplies penName, which fills the field, and penSerialNumber, which picks the database row
     * to rename.
     */
    private val navArgs: IPSettingsNameFragmentArgs by navArgs()
    private lateinit var binding: FragmentInsulinPenSettingsNameBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentInsulinPenSettingsNameBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        // Makes this fragment available to the layout's binding variables.
        binding.fragment = this

        setupToolbar()

        lifecycleScope.launch {
            binding.name = navArgs.penName
            binding.title = getString(R.string.novo_insulinPenSettings_pen_name)

            // Whitespace-only text counts as blank, so "   " disables save and gives it the plain
            // white bordered look with black text; any other text restores the enabled bordered
            // style.
            binding.textNewName?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrBlank()) {
                        val btn = binding.buttonSave
                        btn.isEnabled = false
                        btn.background = getDrawableCompat(R.drawable.button_white_bordered, btn.context)
                        btn.setTextColor(btn.context.getColor(R.color.black))
                    } else {
                        val btn = binding.buttonSave
                        btn.enableBordered()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            })
        }

        return binding.root
    }

    fun setupFocusListener() {
        val text = binding.textNewName
        text.onFocusChangeListener = SoftInputFocusListener(
            text, this
        )
    }

    fun onClickSave(v: View) {
        lifecycleScope.launch {
            val serialNumber = navArgs.penSerialNumber
            val text = binding.textNewName.text.toString()
            // Gives false when there is no pen repository or when the update returns null or
            // false; the cast requires the repository's database to be the SQLite implementation.
            val result = App.penRepository?.let {
                withContext(Dispatchers.IO) {
                    (it.penDatabase as PenDatabaseSqlLiteImpl).updateDeviceName(serialNumber, text)
                } ?: false
            } ?: false

            // A failed save keeps the user on the page with the typed text unchanged.
            if (result) {
                // Uses the button view's context, so the job is scheduled before the navigation
                // pop below.
                DataUploadJob.schedule(v.context)

                // Success and close page
                setupFocusListener()
                findNavController().popBackStack()
            } else {
                setupFocusListener()
            }
        }
    }

    /**
     * Leaves without writing anything, so any edits are discarded.
     */
    fun onClickCancel(v: View) {
        setupFocusListener()
        findNavController().popBackStack()
    }

    // Shows the soft keyboard while the name field has focus and hides it otherwise
    internal class SoftInputFocusListener(
        private val text: EditText,
        private val fragment: IPSettingsNameFragment
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(
            view: View,
            hasFocus: Boolean
        ) {
            // Fetched on every focus change; if the service is missing, the keyboard is left as it
            // is.
            val imm: InputMethodManager? = fragment.requireContext().getSystemService(
                InputMethodManager::class.java
            )
            if (hasFocus) {
                imm?.showSoftInput(text, 0)
            } else {
                imm?.hideSoftInputFromWindow(text.windowToken, 0)
            }
        }
    }
}
