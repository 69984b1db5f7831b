/*
 * Binds a ResultViewModel's observables to the result item's views and routes four click sources
 * back into the model. A change on any observable sets one bit in mDirtyFlags under the object
 * lock and returns true. requestRebind() then leads to executeBindings(), which snapshots and
 * clears the flags, recomputes only the stale values, re-registers each observable it reads under
 * its id, and writes those values to the views. setViewModel() marks every value stale. onClick()
 * receives a source id and, depending on it, posts a ResultEvent, calls the model, or flips the
 * model's more-info flags; three of the four paths also log a Firebase Analytics event.
 */
package app.ui.result;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerix.android.speedtest.lite.App;
import com.synerix.android.speedtest.lite.R;
import com.synerix.android.speedtest.lite.store.room.Record;
import com.synerix.android.speedtest.lite.ui.view.BounceImageView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.firebase.analytics.FirebaseAnalytics;

import adapter.SpeedTextAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import callback.ClickListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;
import testflow.ResultEvent;
import kotlin.Pair;
import main.CompositeReadyCondition;
import main.ResultViewModel;

/**
 * Implements ClickHandler so the four ClickListener fields can call back into onClick() with their
 * source id.
 */
public final class ResultItemBindingImpl extends ResultItemBinding implements ClickHandler {

    /**
     * Maps the layout ids of views that no binding writes to slots 21 to 29 of the mapBindings()
     * array, so those views are still located even though no field exposes them.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bits 0 to 15 are one per observable and match localFieldId in onFieldChange(). Bit 16 (0x10000) marks a
     * new view model, and bit 17 (0x20000) marks the initial bind. Higher bits are only set on the
     * local copy inside executeBindings.
     */
    public long mDirtyFlags;
    /**
     * Each listener is built in the constructor with the source id that onClick() switches on:
     * mCallback21 carries 1, mCallback19 carries 2, mCallback18 carries 3 and mCallback20 carries
     * 4.
     */
    public final ClickListener mCallback19;
    public final ClickListener mCallback21;
    public final ClickListener mCallback20;
    public final ClickListener mCallback18;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.resultGuideline, 21);
        sViewsWithIds.put(R.id.locationGuideline, 22);
        sViewsWithIds.put(R.id.form_info_guide, 23);
        sViewsWithIds.put(R.id.guideEnd, 24);
        sViewsWithIds.put(R.id.headSpace, 25);
        sViewsWithIds.put(R.id.resultContainer, 26);
        sViewsWithIds.put(R.id.guidLine, 27);
        sViewsWithIds.put(R.id.historyLine, 28);
        sViewsWithIds.put(R.id.leftAdWrapper, 29);
    }

    /**
     * Collects the layout's views into a 30-slot array and hands them to the private constructor.
     */
    public ResultItemBindingImpl(View view) {
        this(view, mapBindings(view));
    }

    private ResultItemBindingImpl(View view, Object[] objects) {
        // Slots feed the parent constructor positionally: slot 14 becomes shareIcon, slot 1
        // becomes expandIcon, slot 2 becomes chartImage, and so on. Each slot must therefore hold
        // a view of the matching type, or the casts fail.
        super(view, (ImageView) objects[14], (ImageView) objects[1], (BounceImageView) objects[2], (LinearLayout) objects[20], (LinearLayout) objects[16], (TextView) objects[6], (TextView) objects[7], (TextView) objects[8], (TextView) objects[19], (TextView) objects[13], (TextView) objects[18], (TextView) objects[17], (TextView) objects[3], (TextView) objects[4], (TextView) objects[5], (TextView) objects[15], (TextView) objects[9], (TextView) objects[10], (TextView) objects[11], (DonutProgress) objects[12]);
        // This value is replaced by the initial-bind bit below, so it only covers the stretch
        // while the fields are being set up.
        this.mDirtyFlags = -1;
        // Tags are cleared after mapBindings() has read them, so the bound views carry no leftover
        // tag values.
        this.shareIcon.setTag(null);
        this.expandIcon.setTag(null);
        this.chartImage.setTag(null);
        this.detailsLayout.setTag(null);
        ((ConstraintLayout) objects[0]).setTag(null);
        this.statsLayout.setTag(null);
        this.downloadLabel.setTag(null);
        this.uploadLabel.setTag(null);
        this.pingLabel.setTag(null);
        this.ispLabel.setTag(null);
        this.rankLabel.setTag(null);
        this.serverLabel.setTag(null);
        this.locationLabel.setTag(null);
        this.jitterLabel.setTag(null);
        this.lossLabel.setTag(null);
        this.scoreText.setTag(null);
        this.historyButton.setTag(null);
        this.downloadValue.setTag(null);
        this.uploadValue.setTag(null);
        this.pingValue.setTag(null);
        this.progressView.setTag(null);
        // Storing the binding on the root under R.id.dataBinding lets code that holds the root
        // view get back to this binding instance.
        view.setTag(R.id.dataBinding, this);
    
        this.mCallback19 = new ClickListener(this, 2);
        this.mCallback21 = new ClickListener(this, 1);
    
        this.mCallback20 = new ClickListener(this, 4);
        this.mCallback18 = new ClickListener(this, 3);
    
        synchronized (this) {
            // Only the initial-bind bit 0x20000 is set. The first executeBindings() therefore
            // attaches the fixed click listeners and, with no view model yet, fills every section
            // with the null-model defaults.
            this.mDirtyFlags = 131072;
        }
    
        // Schedules executeBindings() rather than running it here, so setters called before the
        // next frame fold into one pass.
        requestRebind();
    }

    // Slot 0 is the root; slots 21-29 hold views that are only looked up by id.
    private static Object[] mapBindings(View view) {
        // Thirty slots cover indices 0 to 29, the highest being the 29 given to leftAdWrapper.
        Object[] objects = new Object[30];
        ViewDataBinding.mapBindings(view, objects, sViewsWithIds, true);
        return objects;
    }

    /**
     * Reports true while any bit remains, including the initial-bind bit before the first pass has
     * run.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Dispatches by the id each observable was registered under in executeBindings(). The
     * completed condition is registered twice, under 0 and under 11, so one change to it lands in
     * both cases. Returning true tells the base class that a rebind is needed.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return changeField_viewModelCompletedForRank((ObservableBoolean) object, fieldId);

            case 1:
                return changeField_viewModelSecondaryValueDimmed((ObservableBoolean) object, fieldId);

            case 2:
                return changeField_viewModelPrimaryValue((ObservableLong) object, fieldId);

            case 3:
                return changeField_viewModelDetailsHidden((ObservableBoolean) object, fieldId);

            case 4:
                return changeField_viewModelLoading((ObservableBoolean) object, fieldId);

            case 5:
                return changeField_viewModelServerText((ObservableField) object, fieldId);

            case 6:
                return changeField_viewModelSecondaryValue((ObservableLong) object, fieldId);

            case 7:
                return changeField_viewModelScore((ObservableInt) object, fieldId);

            case 8:
                return changeField_viewModelShareIconRes((ObservableInt) object, fieldId);

            case 9:
                return changeField_viewModelMoreInfoVisible((ObservableBoolean) object, fieldId);

            case 10:
                return changeField_viewModelMoreInfoButtonVisible((ObservableBoolean) object, fieldId);

            case 11:
                return changeField_viewModelCompletedForShareIcon((ObservableBoolean) object, fieldId);

            case 12:
                return changeField_viewModelIspText((ObservableField) object, fieldId);

            case 13:
                return changeField_viewModelChartVisible((ObservableBoolean) object, fieldId);

            case 14:
                return changeField_viewModelPrimaryValueDimmed((ObservableBoolean) object, fieldId);

            case 15:
                return changeField_viewModelLocationText((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0, a change to the observable's whole value, marks the bit; any other property
     * id is ignored and returns false. Every handler below follows this pattern with its own bit,
     * localFieldId n setting 1 << n; for example, id 7 (score) sets 0x80.
     */
    private boolean changeField_viewModelCompletedForRank(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean changeField_viewModelSecondaryValueDimmed(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean changeField_viewModelPrimaryValue(ObservableLong observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean changeField_viewModelDetailsHidden(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean changeField_viewModelLoading(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        return true;
    }

    private boolean changeField_viewModelServerText(ObservableField observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        return true;
    }

    private boolean changeField_viewModelSecondaryValue(ObservableLong observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
        }
        return true;
    }

    private boolean changeField_viewModelScore(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        return true;
    }

    private boolean changeField_viewModelShareIconRes(ObservableInt observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
        }
        return true;
    }

    private boolean changeField_viewModelMoreInfoVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        return true;
    }

    private boolean changeField_viewModelMoreInfoButtonVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x400L;
        }
        return true;
    }

    private boolean changeField_viewModelCompletedForShareIcon(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x800L;
        }
        return true;
    }

    private boolean changeField_viewModelIspText(ObservableField observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1000L;
        }
        return true;
    }

    private boolean changeField_viewModelChartVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2000L;
        }
        return true;
    }

    private boolean changeField_viewModelPrimaryValueDimmed(ObservableBoolean observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4000L;
        }
        return true;
    }

    /**
     * This last handler sets bit 15 (0x8000), the highest per-observable bit, just below the
     * view-model bit 0x10000.
     */
    private boolean changeField_viewModelLocationText(ObservableField observable, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8000L;
        }
        return true;
    }

    /**
     * The field is assigned before bit 0x10000 is set, so the pass that bit triggers reads the new
     * model. That bit is in every section mask, so every value is recomputed and every observable
     * is re-registered against the new model.
     */
    @Override
    public final void setViewModel(ResultViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(2);
    
        requestRebind();
    }

    /**
     * Always returns false, so variables cannot be set generically by id; only setViewModel()
     * changes the model.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Each case reads the view-model field once into a local and does nothing when no model is
     * set, so clicks that arrive before setViewModel() are dropped.
     */
    @Override
    public final void onClick(int sourceId) {
        switch (sourceId) {
            // Source 1, from expandIcon: posts a ResultEvent built from the pair (1, 0) through
            // the model's events, then logs a History analytics event with an empty bundle.
            case 1: {
                ResultViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.events.setValue(new ResultEvent(new Pair(1, 0)));
                    Bundle bundle = new Bundle();
                    App app = App.instance;
                    FirebaseAnalytics.getInstance(app).logEvent("History", bundle);
                }
                break;
            }
            // Source 2, from chartImage: works like source 1 but uses the pair (3, 0) and the
            // event name pro_ad_click.
            case 2: {
                ResultViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.events.setValue(new ResultEvent(new Pair(3, 0)));
                    Bundle bundle = new Bundle();
                    App app = App.instance;
                    FirebaseAnalytics.getInstance(app).logEvent("pro_ad_click", bundle);
                }
                break;
            }
            // Source 3, from shareIcon, defers to the model and logs nothing here; the icon is
            // only clickable once completed is true.
            case 3: {
                ResultViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onShareIconClick();
                }
                break;
            }
            // Source 4, from historyButton. Setting moreInfoButtonVisible to false and then
            // moreInfoVisible to true fires ids 10 and 9 through onFieldChange(), so the next pass
            // hides historyButton (GONE) and shows statsLayout.
            case 4: {
                ResultViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.moreInfoButtonVisible.set(false);
                    viewModel.moreInfoVisible.set(true);
                    Bundle bundle = new Bundle();
                    App app = App.instance;
                    FirebaseAnalytics.getInstance(app).logEvent("More_information", bundle);
                }
                break;
            }
        }
    }

    /**
     * Each section recomputes its value when its own bit or either of 0x10000 and 0x20000 is set,
     * which is why the masks have the form 0x30000 | bit.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a field change that arrives during
        // this pass sets a fresh bit and triggers a new pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once so that every section uses the same model even if setViewModel() runs
        // meanwhile; a null model yields the fallback value in every section.
        ResultViewModel viewModel = this.viewModel;

        int detailsVisibility;
        int scoreCount;
        String locationText;
        int pingValueColor;
        float pingValueAlpha;
        float pingLabelAlpha;
        int pingLabelColor;
        long secondaryValue;
        int chartVisibility;
        int shareIconRes;
        int historyButtonVisibility;
        String ispText;
        boolean shareIconClickable;
        int primaryVisibility;
        boolean showProgress;
        int statsVisibility;
        long primaryValue;
        String serverText;
        int rankVisibility;
        int scoreVisibility;
        int secondaryVisibility;

        // Bits 0 to 17 cover every per-observable bit plus the view-model and initial-bind bits,
        // so this block runs whenever anything is stale.
        if ((dirtyFlags & 0x3ffffL) != 0) {

            long completedDirty = dirtyFlags & 0x30001L;
            if (completedDirty != 0) {
                CompositeReadyCondition completed = viewModel != null ? viewModel.completed : null;
                // Registers under id 0 so later changes to completed reach case 0 of onFieldChange().
                updateRegistration(0, completed);
                // A missing model or a missing condition counts as not completed.
                boolean isCompleted = completed != null ? completed.get() : false;

                if (completedDirty != 0) {
                    dirtyFlags |= isCompleted ? 536870912L : 268435456L;
                }

                // A completed result hides rankLabel with GONE (8); otherwise the label stays
                // VISIBLE (0).
                rankVisibility = isCompleted ? 8 : 0;
            } else {
                rankVisibility = 0;
            }

            long secondaryDimmedDirty = dirtyFlags & 0x30002L;
            // Preset here because the primaryValueDimmed section only overwrites it when dimmed,
            // so a not-dimmed state keeps 1.0.
            pingLabelAlpha = 1.0F;
            if (secondaryDimmedDirty != 0) {
                ObservableBoolean secondaryValueDimmed = viewModel != null ? viewModel.secondaryValueDimmed : null;
                updateRegistration(1, secondaryValueDimmed);
                boolean dimmed = secondaryValueDimmed != null ? secondaryValueDimmed.get() : false;

                if (secondaryDimmedDirty != 0) {
                    dirtyFlags |= dimmed ? 2199023779840L : 1099511889920L;
                }

                // For example, dimmed true gives pingValue alpha 0.5 and color value_dimmed; false
                // gives alpha 1.0 and color value_second.
                pingValueAlpha = dimmed ? 0.5F : 1.0F;
                pingValueColor = dimmed ? this.pingValue.getContext().getColor(R.color.value_dimmed) : this.pingValue.getContext().getColor(R.color.value_second);
            } else {
                // These fallbacks apply only when bit 1 and both model bits are clear, and in that
                // case the matching write below is skipped too.
                pingValueColor = 0;
                pingValueAlpha = 0.0F;
            }

            long primaryDirty = dirtyFlags & 0x30004L;
            if (primaryDirty != 0) {
                ObservableLong primary = viewModel != null ? viewModel.primaryValue : null;
                updateRegistration(2, primary);
                primaryValue = primary != null ? primary.get() : 0L;
                boolean hasPrimary = primaryValue != 0L;

                if (primaryDirty != 0) {
                    dirtyFlags |= hasPrimary ? 2097152L : 1048576L;
                }

                // Zero counts as no value. A primaryValue of 0 makes downloadLabel, uploadLabel
                // and pingLabel INVISIBLE (4), which keeps their space. A value such as 1500 makes
                // them VISIBLE, and 1500 is passed to SpeedTextAdapter.setLongText for pingLabel.
                primaryVisibility = hasPrimary ? 0 : 4;
            } else {
                primaryValue = 0L;
                primaryVisibility = 0;
            }

            long detailsDirty = dirtyFlags & 0x30008L;
            if (detailsDirty != 0) {
                ObservableBoolean detailsHidden = viewModel != null ? viewModel.detailsHidden : null;
                updateRegistration(3, detailsHidden);
                boolean hidden = detailsHidden != null ? detailsHidden.get() : false;

                if (detailsDirty != 0) {
                    dirtyFlags |= hidden ? 549755813888L : 274877906944L;
                }

                // A true detailsHidden collapses detailsLayout with GONE rather than INVISIBLE.
                detailsVisibility = hidden ? 8 : 0;
            } else {
                detailsVisibility = 0;
            }

            if ((dirtyFlags & 0x30010L) != 0) {
                ObservableBoolean loading = viewModel != null ? viewModel.loading : null;
                updateRegistration(4, loading);
                // Drives the spinner on progressView; a null model reads as not loading.
                showProgress = loading != null ? loading.get() : false;
            } else {
                showProgress = false;
            }

            if ((dirtyFlags & 0x30020L) != 0) {
                ObservableField server = viewModel != null ? viewModel.serverText : null;
                updateRegistration(5, server);
                // The cast expects a String in the field; a null value is passed on to the text
                // setter as is.
                serverText = server != null ? (String) server.get() : null;
            } else {
                serverText = null;
            }

            long secondaryDirty = dirtyFlags & 0x30040L;
            if (secondaryDirty != 0) {
                ObservableLong secondary = viewModel != null ? viewModel.secondaryValue : null;
                updateRegistration(6, secondary);
                secondaryValue = secondary != null ? secondary.get() : 0L;
                boolean hasSecondary = secondaryValue != 0L;

                if (secondaryDirty != 0) {
                    dirtyFlags |= hasSecondary ? 134217728L : 67108864L;
                }

                // Applies the same zero rule as the primary value, here to downloadValue,
                // uploadValue and pingValue.
                secondaryVisibility = hasSecondary ? 0 : 4;
            } else {
                secondaryValue = 0L;
                secondaryVisibility = 0;
            }

            long scoreDirty = dirtyFlags & 0x30080L;
            if (scoreDirty != 0) {
                ObservableInt score = viewModel != null ? viewModel.score : null;
                updateRegistration(7, score);
                scoreCount = score != null ? score.get() : 0;
                boolean hasScore = scoreCount != 0;

                if (scoreDirty != 0) {
                    dirtyFlags |= hasScore ? 8388608L : 4194304L;
                }

                // A score of 0 makes jitterLabel and lossLabel INVISIBLE and later blanks
                // scoreText instead of showing "0". A score of 7 shows both labels and sets
                // scoreText to "7".
                scoreVisibility = hasScore ? 0 : 4;
            } else {
                scoreCount = 0;
                scoreVisibility = 0;
            }

            if ((dirtyFlags & 0x30100L) != 0) {
                ObservableInt iconRes = viewModel != null ? viewModel.shareIconRes : null;
                updateRegistration(8, iconRes);
                // Zero is also what a null model yields, and it is passed straight to
                // setImageResource.
                shareIconRes = iconRes != null ? iconRes.get() : 0;
            } else {
                shareIconRes = 0;
            }

            long statsDirty = dirtyFlags & 0x30200L;
            if (statsDirty != 0) {
                ObservableBoolean moreInfoVisible = viewModel != null ? viewModel.moreInfoVisible : null;
                updateRegistration(9, moreInfoVisible);
                boolean visible = moreInfoVisible != null ? moreInfoVisible.get() : false;

                if (statsDirty != 0) {
                    dirtyFlags |= visible ? 137438953472L : 68719476736L;
                }

                // A false moreInfoVisible collapses statsLayout (GONE); the flag becomes true
                // after a source 4 click.
                statsVisibility = visible ? 0 : 8;
            } else {
                statsVisibility = 0;
            }

            long historyDirty = dirtyFlags & 0x30400L;
            if (historyDirty != 0) {
                ObservableBoolean moreInfoButtonVisible = viewModel != null ? viewModel.moreInfoButtonVisible : null;
                updateRegistration(10, moreInfoButtonVisible);
                boolean visible = moreInfoButtonVisible != null ? moreInfoButtonVisible.get() : false;

                if (historyDirty != 0) {
                    dirtyFlags |= visible ? 33554432L : 16777216L;
                }

                // Controls historyButton, the same view whose click (source 4) clears this flag.
                historyButtonVisibility = visible ? 0 : 8;
            } else {
                historyButtonVisibility = 0;
            }

            if ((dirtyFlags & 0x30800L) != 0) {
                CompositeReadyCondition completed = viewModel != null ? viewModel.completed : null;
                // This is the second registration of completed, under id 11, so a change to it
                // dirties the share-icon bit separately from the rank bit 0.
                updateRegistration(11, completed);
                shareIconClickable = completed != null ? completed.get() : false;
            } else {
                shareIconClickable = false;
            }

            if ((dirtyFlags & 0x31000L) != 0) {
                ObservableField isp = viewModel != null ? viewModel.ispText : null;
                updateRegistration(12, isp);
                ispText = isp != null ? (String) isp.get() : null;
            } else {
                ispText = null;
            }

            long chartDirty = dirtyFlags & 0x32000L;
            if (chartDirty != 0) {
                ObservableBoolean chartVisible = viewModel != null ? viewModel.chartVisible : null;
                updateRegistration(13, chartVisible);
                boolean visible = chartVisible != null ? chartVisible.get() : false;

                if (chartDirty != 0) {
                    dirtyFlags |= visible ? 8589934592L : 4294967296L;
                }

                // A false chartVisible collapses chartImage (GONE).
                chartVisibility = visible ? 0 : 8;
            } else {
                chartVisibility = 0;
            }

            long primaryDimmedDirty = dirtyFlags & 0x34000L;
            if (primaryDimmedDirty != 0) {
                ObservableBoolean primaryValueDimmed = viewModel != null ? viewModel.primaryValueDimmed : null;
                updateRegistration(14, primaryValueDimmed);
                boolean dimmed = primaryValueDimmed != null ? primaryValueDimmed.get() : false;

                if (primaryDimmedDirty != 0) {
                    dirtyFlags |= dimmed ? 36507222016L : 18253611008L;
                }

                // Dimmed gives pingLabel alpha 0.5 and color value_dimmed. Otherwise the color is
                // value_first and the alpha stays at the 1.0 preset.
                pingLabelColor = dimmed ? this.pingLabel.getContext().getColor(R.color.value_dimmed) : this.pingLabel.getContext().getColor(R.color.value_first);
                if (dimmed) {
                    pingLabelAlpha = 0.5F;
                }
            } else {
                pingLabelAlpha = 0.0F;
                pingLabelColor = 0;
            }

            if ((dirtyFlags & 0x38000L) != 0) {
                ObservableField location = viewModel != null ? viewModel.locationText : null;
                updateRegistration(15, location);
                locationText = location != null ? (String) location.get() : null;
            } else {
                locationText = null;
            }
        } else {
            pingLabelAlpha = 0.0F;
            ispText = null;
            shareIconClickable = false;
            chartVisibility = 0;
            detailsVisibility = 0;
            statsVisibility = 0;
            serverText = null;
            shareIconRes = 0;
            primaryVisibility = 0;
            pingLabelColor = 0;
            rankVisibility = 0;
            primaryValue = 0L;
            scoreVisibility = 0;
            historyButtonVisibility = 0;
            locationText = null;
            showProgress = false;
            scoreCount = 0;
            secondaryVisibility = 0;
            pingValueColor = 0;
            pingValueAlpha = 0.0F;
            secondaryValue = 0L;
        }

        // Each write repeats its section's mask, so a view changes only when the value feeding it
        // may have changed.
        if ((dirtyFlags & 0x30100L) != 0) {
            this.shareIcon.setImageResource(shareIconRes);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            {
                // setOnClickListener makes a view clickable, so setClickable runs after it; this
                // lets a not-completed state keep the share icon unclickable.
                this.shareIcon.setOnClickListener(this.mCallback18);
                this.shareIcon.setClickable(shareIconClickable);
            }
        }
        // These three listeners never depend on the model, so they are attached once, on the pass
        // that carries the initial-bind bit; setViewModel() does not set that bit.
        if ((dirtyFlags & 0x20000L) != 0) {
            {
                this.expandIcon.setOnClickListener(this.mCallback21);
                this.chartImage.setOnClickListener(this.mCallback19);
                this.historyButton.setOnClickListener(this.mCallback20);
            }
        }
        if ((dirtyFlags & 0x32000L) != 0) {
            {
                this.chartImage.setVisibility(chartVisibility);
            }
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            {
                this.detailsLayout.setVisibility(detailsVisibility);
            }
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            {
                this.statsLayout.setVisibility(statsVisibility);
            }
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            {
                this.downloadLabel.setVisibility(primaryVisibility);
                this.uploadLabel.setVisibility(primaryVisibility);
                // pingLabel receives the primary value, while pingValue receives the secondary
                // value further down.
                SpeedTextAdapter.setLongText(this.pingLabel, primaryValue);
                this.pingLabel.setVisibility(primaryVisibility);
            }
        }
        if ((dirtyFlags & 0x34000L) != 0) {
            // setAlpha needs API 11, hence the guard; the text color is set on every version.
            if (ViewDataBinding.SDK_INT >= 11) {
                this.pingLabel.setAlpha(pingLabelAlpha);
            }
            this.pingLabel.setTextColor(pingLabelColor);
        }
        if ((dirtyFlags & 0x31000L) != 0) {
            {
                TextViewBindingAdapter.setText(this.ispLabel, ispText);
            }
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            {
                this.rankLabel.setVisibility(rankVisibility);
            }
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            {
                TextViewBindingAdapter.setText(this.serverLabel, serverText);
            }
        }
        if ((dirtyFlags & 0x38000L) != 0) {
            {
                TextViewBindingAdapter.setText(this.locationLabel, locationText);
            }
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            {
                this.jitterLabel.setVisibility(scoreVisibility);
                this.lossLabel.setVisibility(scoreVisibility);
                this.scoreText.setText(scoreCount == 0 ? "" : String.valueOf(scoreCount));
            }
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            {
                this.historyButton.setVisibility(historyButtonVisibility);
            }
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            {
                this.downloadValue.setVisibility(secondaryVisibility);
                this.uploadValue.setVisibility(secondaryVisibility);
                SpeedTextAdapter.setLongText(this.pingValue, secondaryValue);
                this.pingValue.setVisibility(secondaryVisibility);
            }
        }
        if ((dirtyFlags & 0x30002L) != 0) {
            if (ViewDataBinding.SDK_INT >= 11) {
                this.pingValue.setAlpha(pingValueAlpha);
            }
            this.pingValue.setTextColor(pingValueColor);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            {
                DonutProgress progress = this.progressView;
                // The current animation is read before the branch so that the stop path can cancel
                // a running spin.
                Animation animation = progress.getAnimation();
                if (showProgress) {
                    // Partial ring spinning endlessly while loading.
                    progress.setProgress(312.5F);
                    // Pivot type 1 with 0.5 on both axes is relative to the view itself, so the
                    // rotation turns around its centre; one turn lasts 1100 ms.
                    Animation rotation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
                    rotation.setInterpolator(new LinearInterpolator());
                    rotation.setDuration(1100L);
                    // Repeat count -1 is Animation.INFINITE and mode 1 is RESTART, so each turn
                    // starts again from 0 degrees until loading turns false.
                    rotation.setRepeatCount(-1);
                    rotation.setRepeatMode(1);
                    progress.startAnimation(rotation);
                } else {
                    // Stopping empties the ring, cancels the running rotation and detaches it, so
                    // a later start begins with no leftover animation.
                    progress.setProgress(0.0F);
                    if (animation != null) {
                        animation.cancel();
                    }
                    progress.setAnimation(null);
                }
            }
        }
    }
}
