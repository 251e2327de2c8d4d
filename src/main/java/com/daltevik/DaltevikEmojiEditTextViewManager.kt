/*
 * Exposes an emoji-capable text input to React Native: it sends focus, blur and text changes to JS
 * as events and takes props and commands back. Each view has an InputState in a weak map. The
 * state counts native text changes and flags when text is being set from JS, so the watcher does
 * not echo that text. JS returns its text through textState, together with the count it was based
 * on. Stale counts are dropped, so lagging JS cannot overwrite native typing, while the focus and
 * clear commands replace text authoritatively by bumping the count and emitting a change.
 */
package com.daltevik

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.vanniktech.emoji.EmojiEditText
import java.util.WeakHashMap

class DaltevikEmojiEditTextViewManager : SimpleViewManager<EmojiEditText>() {
    /**
     * applyingJsText is true only while a prop setter or applyAuthoritativeText is calling
     * setText. nativeEventCount rises by one per typed change and per authoritative set, and is
     * never lowered while the view's entry exists.
     */
    data class InputState(
        var applyingJsText: Boolean = false,
        var nativeEventCount: Int = 0
    )

    /**
     * Weak keys let an entry go once its view is otherwise unreachable, and onDropViewInstance
     * also removes it. Methods that find no entry use getOrPut, which creates a fresh state whose
     * count starts at 0.
     */
    private val inputStates = WeakHashMap<EmojiEditText, InputState>()

    override fun getName(): String {
        return "DaltevikEmojiEditText"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): EmojiEditText {
        val input = EmojiEditText(reactContext)
        val state = InputState()

        inputStates[input] = state

        // These defaults line up with the prop fallbacks: right gravity matches isRtl defaulting
        // to true, and white matches the textColor fallback.
        input.background = null
        input.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        input.includeFontPadding = false
        input.setPadding(0, 0, 0, 0)
        input.setTextColor(Color.WHITE)

        input.setOnFocusChangeListener { _, hasFocus ->
            val eventType = if (hasFocus) "topFocus" else "topBlur"
            // Focus and blur events carry an empty payload.
            dispatchEvent(input, eventType, Arguments.createMap())
        }

        input.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Changes applied from JS are not echoed back as native events
                    if (state.applyingJsText) {
                        return
                    }

                    // Typing "a" then "b" emits eventCount 1 and then 2. Any later textState must
                    // carry at least 2 to be applied.
                    state.nativeEventCount++
                    val payload = Arguments.createMap()
                    payload.putString("text", s?.toString().orEmpty())
                    payload.putInt("eventCount", state.nativeEventCount)
                    // target carries the view's React tag so JS handlers can tell which input
                    // changed.
                    payload.putInt("target", input.id)
                    dispatchEvent(input, "topChange", payload)
                }

                override fun afterTextChanged(s: Editable?) = Unit
            }
        )

        return input
    }

    override fun onDropViewInstance(view: EmojiEditText) {
        inputStates.remove(view)
        super.onDropViewInstance(view)
    }

    override fun getExportedCustomBubblingEventTypeConstants():
        Map<String, Map<String, Map<String, String>>> {
        // Maps the native event names used by dispatchEvent to the onChange, onFocus and onBlur
        // props, plus their capture-phase variants.
        return mapOf(
            "topChange" to mapOf(
                "phasedRegistrationNames" to mapOf(
                    "bubbled" to "onChange",
                    "captured" to "onChangeCapture"
                )
            ),
            "topFocus" to mapOf(
                "phasedRegistrationNames" to mapOf(
                    "bubbled" to "onFocus",
                    "captured" to "onFocusCapture"
                )
            ),
            "topBlur" to mapOf(
                "phasedRegistrationNames" to mapOf(
                    "bubbled" to "onBlur",
                    "captured" to "onBlurCapture"
                )
            )
        )
    }

    override fun getCommandsMap(): Map<String, Int> {
        return mapOf(
            "focus" to COMMAND_FOCUS,
            "blur" to COMMAND_BLUR,
            "insertEmoji" to COMMAND_INSERT_EMOJI,
            "backspace" to COMMAND_BACKSPACE,
            "clear" to COMMAND_CLEAR
        )
    }

    override fun receiveCommand(
        view: EmojiEditText,
        commandId: Int,
        args: ReadableArray?
    ) {
        when (commandId) {
            COMMAND_FOCUS -> {
                // The optional first argument is the text JS expects the input to hold; a missing
                // or null argument keeps the current text.
                val target = if (args != null && args.size() > 0 && !args.isNull(0)) {
                    args.getString(0)
                } else {
                    null
                }

                // The text is replaced only when it differs, because applyAuthoritativeText bumps
                // the count and emits a change each time it runs.
                if (target != null && view.text?.toString() != target) {
                    applyAuthoritativeText(view, target)
                }

                requestKeyboard(view)
            }
            COMMAND_BLUR -> {
                // Turning this off means a later focus that does not come through the focus
                // command will not raise the keyboard; requestKeyboard turns it back on.
                view.setShowSoftInputOnFocus(false)
                view.clearFocus()

                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // The keyboard is hidden through two paths: the insets controller, and the input
                // method manager using the root view's window token, falling back to the view's
                // own token.
                val hideSoftInput = {
                    ViewCompat.getWindowInsetsController(view)
                        ?.hide(WindowInsetsCompat.Type.ime())
                    imm?.hideSoftInputFromWindow(
                        view.rootView?.windowToken ?: view.windowToken,
                        0
                    )
                }

                // Hide now and again after layout passes, in case the IME reappears
                hideSoftInput()
                view.post { hideSoftInput() }
                view.postDelayed({ hideSoftInput() }, 120)
            }
            COMMAND_INSERT_EMOJI -> {
                // A missing argument or an empty string leaves the text unchanged.
                val value = args?.getString(0).orEmpty()
                if (value.isEmpty()) {
                    return
                }

                val editable = view.text ?: return
                // selectionStart is -1 when there is no selection, so it is clamped to 0. end is
                // raised to at least start, so a reversed pair inserts without deleting. For
                // example, start 3, end 5 and a two-char emoji replace chars 3..5 and leave the
                // cursor at 5.
                val start = view.selectionStart.coerceAtLeast(0)
                val end = view.selectionEnd.coerceAtLeast(start)

                // This edit is not flagged, so the watcher reports it to JS as a native change
                // with a new count. Any LengthFilter also applies here and can shorten what is
                // inserted.
                editable.replace(start, end, value)
                val nextPosition = start + value.length
                // Because the filter may have kept less than value, the computed position is
                // clamped to the actual length.
                view.setSelection(nextPosition.coerceAtMost(editable.length))
            }
            COMMAND_BACKSPACE -> {
                // A down/up pair of delete key events makes the view's own key handling perform
                // the deletion, and the watcher reports the result.
                view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            }
            COMMAND_CLEAR -> {
                // Clearing counts as an authoritative change, so any textState JS sends from
                // before the clear is ignored.
                applyAuthoritativeText(view, "")

                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                if (imm != null && view.isFocused) {
                    // When the input is focused, the IME session is restarted so the keyboard
                    // works from the emptied text.
                    imm.restartInput(view)
                }
            }
        }
    }

    @ReactProp(name = "textState")
    fun setTextState(view: EmojiEditText, textState: ReadableMap?) {
        val state = inputStates.getOrPut(view) { InputState() }
        // A missing eventCount is treated as 0, so once any native change has happened such maps
        // are ignored. With a native count of 3, JS sending 2 is dropped, while 3 or more is
        // applied.
        val incomingEventCount = if (textState?.hasKey("eventCount") == true) {
            textState.getInt("eventCount")
        } else {
            0
        }

        // Ignore JS state that is older than the latest native change
        if (incomingEventCount < state.nativeEventCount) {
            return
        }

        val incomingText = if (textState?.hasKey("text") == true) {
            textState.getString("text").orEmpty()
        } else {
            ""
        }

        // Matching text returns early, so the cursor is not moved to the end.
        if (view.text?.toString() == incomingText) {
            return
        }

        // The flag keeps the watcher from counting or emitting this change. finally clears it even
        // if setText throws.
        state.applyingJsText = true
        try {
            view.setText(incomingText)
            view.setSelection(incomingText.length)
        } finally {
            state.applyingJsText = false
        }
    }

    @ReactProp(name = "text")
    fun setLegacyText(view: EmojiEditText, text: String?) {
        // Unlike textState, this prop has no count check and does not bump the count: any
        // differing value replaces the text.
        val next = text.orEmpty()
        if (view.text?.toString() == next) {
            return
        }

        val state = inputStates.getOrPut(view) { InputState() }
        state.applyingJsText = true
        try {
            view.setText(next)
            view.setSelection(next.length)
        } finally {
            state.applyingJsText = false
        }
    }

    @ReactProp(name = "placeholder")
    fun setPlaceholder(view: EmojiEditText, placeholder: String?) {
        view.hint = placeholder
    }

    @ReactProp(name = "textColor", customType = "Color")
    fun setTextColor(view: EmojiEditText, color: Int?) {
        view.setTextColor(color ?: Color.WHITE)
    }

    @ReactProp(name = "placeholderTextColor", customType = "Color")
    fun setPlaceholderTextColor(view: EmojiEditText, color: Int?) {
        view.setHintTextColor(color ?: Color.GRAY)
    }

    @ReactProp(name = "textSize", defaultFloat = 16f)
    fun setTextSize(view: EmojiEditText, sizeSp: Float) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }

    @ReactProp(name = "maxLength", defaultInt = 0)
    fun setMaxLength(view: EmojiEditText, maxLength: Int) {
        // A value of 0 or below installs an empty array, which also drops any other filters
        // previously set on the view.
        val filters = if (maxLength > 0) {
            arrayOf(InputFilter.LengthFilter(maxLength))
        } else {
            arrayOf<InputFilter>()
        }
        view.filters = filters
    }

    @ReactProp(name = "editable", defaultBoolean = true)
    fun setEditable(view: EmojiEditText, editable: Boolean) {
        // All three flags are set so a non-editable input can neither be typed in nor take focus,
        // and an editable one takes focus on touch again.
        view.isEnabled = editable
        view.isFocusable = editable
        view.isFocusableInTouchMode = editable
    }

    @ReactProp(name = "showSoftInputOnFocus", defaultBoolean = true)
    fun setShowSoftInputOnFocus(view: EmojiEditText, enabled: Boolean) {
        // The focus and blur commands overwrite this flag, setting it to true and false
        // respectively.
        view.setShowSoftInputOnFocus(enabled)
    }

    @ReactProp(name = "isRtl", defaultBoolean = true)
    fun setIsRtl(view: EmojiEditText, isRtl: Boolean) {
        // isRtl defaults to true, matching the right gravity set in createViewInstance. Text
        // direction is forced rather than inferred from content.
        view.gravity = Gravity.CENTER_VERTICAL or (
            if (isRtl) Gravity.RIGHT else Gravity.LEFT
        )
        view.textDirection = if (isRtl) {
            View.TEXT_DIRECTION_RTL
        } else {
            View.TEXT_DIRECTION_LTR
        }
    }

    private fun dispatchEvent(view: EmojiEditText, eventName: String, payload: WritableMap) {
        // Events are dropped silently when the view's context is not a ReactContext.
        val reactContext = view.context as? ReactContext ?: return
        reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
            view.id,
            eventName,
            payload
        )
    }

    // Sets the text natively and reports it to JS as a new native event
    private fun applyAuthoritativeText(view: EmojiEditText, text: String) {
        val state = inputStates.getOrPut(view) { InputState() }
        // The count is bumped before setText, so any textState JS sent earlier counts as stale.
        // For example, a count of 4 becomes 5, and JS later sending 4 is ignored. The flag mutes
        // the watcher, so the change is reported once, below.
        state.nativeEventCount += 1
        state.applyingJsText = true

        try {
            // Composing spans are removed first so an unfinished IME composition is not carried
            // over onto the new text.
            view.text?.let { editable ->
                BaseInputConnection.removeComposingSpans(editable)
            }
            view.setText(text)
            view.setSelection(text.length)
        } finally {
            state.applyingJsText = false
        }

        val payload = Arguments.createMap()
        payload.putString("text", text)
        payload.putInt("eventCount", state.nativeEventCount)
        payload.putInt("target", view.id)
        dispatchEvent(view, "topChange", payload)
    }

    private fun requestKeyboard(view: EmojiEditText) {
        view.setShowSoftInputOnFocus(true)
        view.requestFocus()
        // Showing the keyboard is deferred to a later loop pass. The check skips it if the view
        // was detached or lost focus in the meantime, for example after a blur command.
        view.post {
            if (!view.isAttachedToWindow || !view.isFocused) {
                return@post
            }

            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    companion object {
        /**
         * These ids are the values getCommandsMap exposes to JS and receiveCommand switches on.
         */
        private const val COMMAND_FOCUS = 1
        private const val COMMAND_BLUR = 2
        private const val COMMAND_INSERT_EMOJI = 3
        private const val COMMAND_BACKSPACE = 4
        private const val COMMAND_CLEAR = 5
    }
}
