/*
 * Holds the views of one result item and a slot for its ResultViewModel, for a data-binding
 * subclass to fill. The subclass passes the view instances into the constructor and implements
 * setViewModel(). The view fields are final and assigned once, so the same views stay bound for
 * the binding's lifetime.
 */
package app.ui.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerix.android.speedtest.lite.ui.view.BounceImageView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import androidx.databinding.ViewDataBinding;
import main.ResultViewModel;

public abstract class ResultItemBinding extends ViewDataBinding {

    public final TextView downloadLabel;

    public final TextView downloadValue;

    public final ImageView expandIcon;

    public final BounceImageView chartImage;

    public final TextView uploadLabel;

    public final TextView uploadValue;

    public final LinearLayout detailsLayout;

    public final LinearLayout statsLayout;

    public final TextView pingLabel;

    public final TextView ispLabel;

    public final TextView rankLabel;

    public final TextView serverLabel;

    public final TextView locationLabel;

    public final TextView jitterLabel;

    public final TextView lossLabel;

    public final TextView scoreText;

    public final TextView historyButton;

    public final ImageView shareIcon;

    public final TextView pingValue;

    public final DonutProgress progressView;

    public ResultViewModel viewModel;

    /**
     * Implementations store the model in viewModel and schedule a rebind; this class never reads
     * the field itself.
     */
    public abstract void setViewModel(ResultViewModel viewModel);

    /**
     * Parameters are positional and map to fields in a different order from the one they arrive
     * in. For example, textView12 becomes downloadValue, imageView becomes shareIcon and
     * imageView8 becomes expandIcon, so callers must pass views in exactly this sequence.
     */
    public ResultItemBinding(View view, ImageView imageView, ImageView imageView8, BounceImageView imageView9, LinearLayout linearLayout, LinearLayout linearLayout6, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, DonutProgress donutProgress) {
        // 16 matches the observable ids 0 to 15 that the subclass dispatches in onFieldChange().
        super(view, 16);
        this.downloadLabel = textView;
        this.downloadValue = textView12;
        this.expandIcon = imageView8;
        this.chartImage = imageView9;
        this.uploadLabel = textView2;
        this.uploadValue = textView13;
        this.detailsLayout = linearLayout;
        this.statsLayout = linearLayout6;
        this.pingLabel = textView3;
        this.ispLabel = textView4;
        this.rankLabel = textView5;
        this.serverLabel = textView6;
        this.locationLabel = textView7;
        this.jitterLabel = textView8;
        this.lossLabel = textView9;
        this.scoreText = textView10;
        this.historyButton = textView11;
        this.shareIcon = imageView;
        this.pingValue = textView14;
        this.progressView = donutProgress;
    }
}
