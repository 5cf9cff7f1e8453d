/*
 * Shows the last page of the insulin pen wizard, where the title is set, the chosen pen's logo is
 * shown and a pen animation plays when the color and model match. The binding is inflated and
 * bound before the coroutine in the view model's scope runs, because that coroutine reads and
 * writes the binding. Every call to the host goes through hostListener, which is null when the
 * fragment is not inside InsulinPenWizardActivity, and in that case those calls do nothing. The
 * done button clears the stored pen selection, turns host navigation off and starts the pen list
 * in a new, cleared task.
 */
package com.torvodor.app.ui.insulinpens.setupcomplete

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.jaldalin.app.us.R
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.core.InsulinPenFragment
import com.torvodor.app.util.extensions.Direction
import kotlinx.coroutines.launch
import unnamed.FragmentInsulinPenSetupCompleteBinding
import unnamed.PenListHost
import unnamed.SetupCompleteFragmentArgs
import unnamed.SetupCompleteViewModel
import unnamed.SetupCompleteViewModelFactory
import unnamed.getPenNameResId
import unnamed.showMessage
import unnamed.startWithDirection

class IPSetupCompleteFragment : InsulinPenFragment() {
    lateinit var binding: FragmentInsulinPenSetupCompleteBinding
    /**
     * The view model is built by a factory that is given the fragment's context, and it belongs to
     * this fragment.
     */
    private val viewModel: SetupCompleteViewModel by viewModels(
        factoryProducer = { SetupCompleteViewModelFactory(context) }
    )

    private val navArgs: SetupCompleteFragmentArgs by navArgs()
    /**
     * This is null when the activity is not an InsulinPenWizardActivity.
     */
    private val hostActivity by lazy {
        activity as? InsulinPenWizardActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        hostListener?.registerFragment(this)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_setup_complete, container, false)
        binding.setViewModel(viewModel)
        // The layout binds view model values such as penImage, and they only reach the views once
        // a lifecycle owner is set.
        binding.setLifecycleOwner(viewLifecycleOwner)

        viewModel.scope.launch {
            initView()

            // When no penInfo was passed, only the title and the done button are set up. The logo
            // is set only when loading it returns a value.
            navArgs.penInfo?.let { pen ->
                pen.loadLogo(context)?.let { viewModel.penImage.value = it }
                // The model is turned into a display string so that it can match either the enum's
                // model value or the localized selection label.
                pen.selectedColor?.let { penColor ->
                    val model = context?.let { context ->
                        getPenNameResId(context, navArgs.penInfo?.model).let { context.getString(it) }
                    }
                    @RawRes val animRes = context?.let { context ->
                        when (context.getString(penColor.colorResId)) {
                            context.getString(PenColor.Colors.BLUE.color) -> {
                                if (model == PenInfo.Name.NOVOPEN_6.model || model ==
                                    context.getString(R.string.novo_insulinPenSelection_novoPen6)) {
                                    R.raw.anim_novo_blue
                                } else if (model == PenInfo.Name.NOVOPEN_ECHO_PLUS.model || model ==
                                    context.getString(R.string.novo_insulinPenSelection_novoPenEchoPlus)) {
                                    R.raw.anim_novo_ep_teal
                                } else {
                                    null
                                }
                            }
                            context.getString(PenColor.Colors.RED.color) -> R.raw.anim_novo_ep_red
                            context.getString(PenColor.Colors.SILVER.color) -> R.raw.anim_novo_gray
                            else -> null
                        }
                    }
                    // When there is no animation resource, the animation view is left as it is.
                    animRes?.let {
                        binding.penAnimation.setAnimation(animRes)
                        binding.penAnimation.playAnimation()
                    }
                }
            }
            // The listener is attached inside the coroutine, so the button does nothing until this
            // block has run.
            binding.doneButton.setOnClickListener(homeClickListener)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Navigation is turned back on at every resume, which undoes the disabling done by the
        // done button if the user comes back.
        hostListener?.setNavigationEnabled(true)
    }

    /** The page's title in the host's toolbar. */
    private fun initView() {
        hostListener?.updateFragment(this, R.string.novo_insulinPenSetupComplete_title)
    }

    /**
     * Navigation is turned off before the screen is left, and onResume turns it on again.
     */
    private val homeClickListener = View.OnClickListener { v ->
        hostListener?.setNavigationEnabled(false)
        // The pen selection is kept in a preferences file named after the package. Its key is
        // removed with an asynchronous apply.
        context?.packageName?.let {
            context?.getSharedPreferences(it, Context.MODE_PRIVATE)?.let {
                it.edit().apply {
                    remove("selected_pen")
                    apply()
                }
            }
        }

        // TODO: Trigger actual adding to DB
        v.showMessage("TODO adding to db & going home/pen list")

        // NEW_TASK together with CLEAR_TASK clears the wizard's task, so pressing back from the
        // pen list does not lead here. If createIntent returns null, that null is still passed to
        // startWithDirection.
        InsulinPenListActivity.createIntent(activity)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        }.startWithDirection(activity, Direction.FORWARD)
    }

    /**
     * A null hostActivity gives a null host.
     */
    override val hostListener: PenListHost? get() {
        return hostActivity as PenListHost?
    }
}
