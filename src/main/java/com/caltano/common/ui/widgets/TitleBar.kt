package com.caltano.common.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner
import com.skydoves.powerspinner.PowerSpinnerView
import config.LanguageConfig

/**
 * Screen title bar: back button, title, and (photo translation) two spinners choosing the from/to
 * languages kept in LanguageConfig.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val backView = TextView(context).apply {
        text = "‹"
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
    }
    private val tvTitle = TextView(context).apply {
        gravity = Gravity.CENTER
        setSingleLine()
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
    }
    private val fromSpinner = PowerSpinnerView(context)
    private val toSpinner = PowerSpinnerView(context)
    private val spinnerBox = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(48)
        addView(backView, LayoutParams(dp(48), dp(48)))
        addView(tvTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        spinnerBox.addView(fromSpinner, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        spinnerBox.addView(TextView(context).apply { text = "⇄"; gravity = Gravity.CENTER }, LayoutParams(dp(32), LayoutParams.WRAP_CONTENT))
        spinnerBox.addView(toSpinner, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(spinnerBox, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(View(context), LayoutParams(dp(48), dp(48)))
        backView.setOnClickListener { (context as? android.app.Activity)?.finish() }
        setHeadBackgroundMode(1)
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    /** 0 transparent with dark text, 1 white with dark text, 2 transparent with white text (over the camera), 3 green with white text. */
    fun setHeadBackgroundMode(mode: Int) {
        setBackgroundColor(
            when (mode) {
                1 -> Color.WHITE
                3 -> Color.parseColor("#FF1DC67F")
                else -> Color.TRANSPARENT
            }
        )
        val fg = if (mode == 2 || mode == 3) Color.WHITE else Color.parseColor("#FF333333")
        listOf(backView, tvTitle, fromSpinner, toSpinner).forEach { it.setTextColor(fg) }
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun getTvTitle(): TextView? = tvTitle

    /** 0 shows the back button; any other mode hides it (keeping its room so the title stays centred). */
    fun setBackModel(mode: Int) {
        backView.visibility = if (mode == 0) View.VISIBLE else View.INVISIBLE
    }

    /** Pads the bar below the status bar, for screens drawn under it. */
    fun setStatusBarHeight(enable: Boolean) {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val top = if (enable && id > 0) resources.getDimensionPixelSize(id) else 0
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    /**
     * Shows the language spinners in place of the title, selecting positions [from] and [to] of
     * LanguageConfig.languages; [block] gets the two spinners.
     */
    fun setupSpinner(from: Int, to: Int, block: (LanguageSpinners) -> Unit) {
        val names: List<CharSequence> = LanguageConfig.languages.map { it.second }
        bindSpinner(fromSpinner, names, from) { LanguageConfig.setSourceLanguage(it) }
        bindSpinner(toSpinner, names, to) { LanguageConfig.setTargetLanguage(it) }
        tvTitle.visibility = View.GONE
        spinnerBox.visibility = View.VISIBLE
        block(LanguageSpinners(fromSpinner, toSpinner))
    }

    fun initSpinner(from: Int, to: Int, block: (LanguageSpinners) -> Unit) = setupSpinner(from, to, block)

    private fun bindSpinner(spinner: PowerSpinnerView, names: List<CharSequence>, index: Int, pick: (String) -> Unit) {
        val i = index.coerceIn(0, names.size - 1)
        spinner.setItems(names)
        spinner.setOnSpinnerItemSelectedListener<CharSequence> { _, _, newIndex, _ ->
            pick(LanguageConfig.languages[newIndex].first)
        }
        spinner.selectItemByIndex(i)
        pick(LanguageConfig.languages[i].first)
    }

    /** Closes any open language list. */
    fun dismissSpinner() {
        fromSpinner.dismiss()
        toSpinner.dismiss()
    }

    /** Back button and system back both ask [block]; true means it handled the back press, false closes the screen. */
    fun setOnBackListener(owner: ComponentActivity, block: () -> Boolean) {
        val handle = { if (!block()) owner.finish() }
        backView.setOnClickListener { handle() }
        owner.onBackPressedDispatcher.addCallback(owner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handle()
        })
    }
}

/** The title bar's from/to language spinners, as setupSpinner hands them to its caller. */
class LanguageSpinners(private val from: PowerSpinnerView, private val to: PowerSpinnerView) {
    /** Ties both spinners to [owner]: their lists close when it is destroyed. */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        from.lifecycleOwner = owner
        to.lifecycleOwner = owner
    }
}
