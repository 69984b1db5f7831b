/*
 * Wires each child of the star row to a rating equal to its position plus one. The choice is
 * posted to the activity-scoped ResultViewModel as a one-time ResultEvent.
 */
package rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.synerix.android.speedtest.lite.R;

import kotlin.Pair;
import main.ResultViewModel;
import testflow.ResultEvent;

/**
 * The rating panel shown after a test: the user picks 1 to 5 stars. Four or five stars go on as
 * (0, stars), the store page; fewer as (2, stars), the feedback form.
 */
public final class RateFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        LinearLayout stars = view.findViewById(R.id.rateStars);
        for (int i = 0; i < stars.getChildCount(); i++) {
            // count is a fresh copy on each pass, so each listener keeps its own value: the third
            // child posts 3.
            int count = i + 1;
            stars.getChildAt(i).setOnClickListener(star -> pick(count));
        }
        return view;
    }

    private void pick(int stars) {
        // The view model is taken from the activity, so the activity's observers receive the
        // event. Click listeners run on the main thread, which setValue requires.
        ResultViewModel viewModel = new ViewModelProvider(requireActivity()).get(ResultViewModel.class);
        // The cut is at four stars: 4 stars give (0, 4), and 3 stars give (2, 3).
        viewModel.events.setValue(new ResultEvent<>(new Pair<>(stars >= 4 ? 0 : 2, stars)));
    }
}
