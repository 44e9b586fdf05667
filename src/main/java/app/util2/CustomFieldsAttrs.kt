/*
 * Names the styleable arrays and attribute indexes that custom views read from their XML
 * attributes. Each IntArray is the attribute set to pass to obtainStyledAttributes. Each Int that
 * follows it is an index into the TypedArray that call returns, not an attribute id.
 */
package app.util2

import com.jalvolor.R

/** Styleable attributes of the custom views, under the names the code reads them by. */
object CustomFieldsAttrs {
    /**
     * An index such as iconAttr is valid only in a TypedArray obtained with this MoreButton array.
     * Used against another array, it reads whatever attribute sits in that slot.
     */
    @JvmField val MoreButtonStyleable: IntArray = R.styleable.MoreButton
    @JvmField val iconAttr: Int = R.styleable.MoreButton_moreIcon
    @JvmField val tintIcon: Int = R.styleable.MoreButton_moreTintIcon
    @JvmField val titleAttr: Int = R.styleable.MoreButton_moreTitle
    @JvmField val subtitleAttr: Int = R.styleable.MoreButton_moreSubtitle
    @JvmField val showSwitch: Int = R.styleable.MoreButton_moreShowSwitch
    @JvmField val addPadding: Int = R.styleable.MoreButton_moreAddPadding
    @JvmField val showSeparator: Int = R.styleable.MoreButton_moreShowSeparator
    @JvmField val minHeight: Int = R.styleable.MoreButton_moreMinHeight
    @JvmField val textAppearance: Int = R.styleable.MoreButton_moreTextAppearance
    /**
     * Start of the SoundWavesView group: numberOfWaves through nextLineWidth index only a
     * TypedArray built from this array.
     */
    @JvmField val soundWavesView: IntArray = R.styleable.SoundWavesView
    @JvmField val numberOfWaves: Int = R.styleable.SoundWavesView_soundWavesCount
    @JvmField val step: Int = R.styleable.SoundWavesView_soundWavesStep
    @JvmField val period: Int = R.styleable.SoundWavesView_soundWavesPeriod
    @JvmField val waveColor: Int = R.styleable.SoundWavesView_soundWavesColor
    @JvmField val amplitude: Int = R.styleable.SoundWavesView_soundWavesAmplitude
    @JvmField val phaseShiftVelocity: Int = R.styleable.SoundWavesView_soundWavesPhaseShiftVelocity
    @JvmField val phaseShiftCoefficient: Int = R.styleable.SoundWavesView_soundWavesPhaseShiftCoefficient
    @JvmField val firstLineWidth: Int = R.styleable.SoundWavesView_soundWavesFirstLineWidth
    @JvmField val nextLineWidth: Int = R.styleable.SoundWavesView_soundWavesNextLineWidth
    @JvmField val customFieldsView: IntArray = R.styleable.CustomFields
    @JvmField val nestedScrollingEnabled: Int = R.styleable.CustomFields_nestedScrolling
    /**
     * TitleInputView and ValueInputView each have their own array, so their hint indexes are not
     * interchangeable even though both are hints.
     */
    @JvmField val titleInputView: IntArray = R.styleable.TitleInputView
    @JvmField val titleInputViewHint: Int = R.styleable.TitleInputView_titleInputHint
    @JvmField val titleInputViewIcon: Int = R.styleable.TitleInputView_titleInputIcon
    @JvmField val titleInputViewIconColor: Int = R.styleable.TitleInputView_titleInputIconColor
    @JvmField val valueInputView: IntArray = R.styleable.ValueInputView
    @JvmField val valueInputViewHint: Int = R.styleable.ValueInputView_valueInputHint
}
