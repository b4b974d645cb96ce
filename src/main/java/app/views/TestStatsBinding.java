/*
 * Binds the test-statistics layout (R.layout.fragment_test_stats) to typed view references.
 * inflate creates the tree and passes its root to bind. bind resolves each required child by ID in
 * a fixed order, builds a nested BatchTestItemBinding for the included item, and hands everything
 * to the constructor. bind throws a NullPointerException naming the first ID it cannot find, so a
 * returned binding has every field filled. Only the three-argument inflate exists here, so callers
 * always supply a parent argument and an attach flag.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.valmera.app.R;

import com.github.mikephil.charting.charts.PieChart;

public final class TestStatsBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final Button editMarksButton;

    @NonNull
    public final Button showLeaderBoardButton;

    /**
     * A PieChart from the MPAndroidChart library, found under R.id.chart_batch_test_stats; this
     * class only holds it and sets no data on it.
     */
    @NonNull
    public final PieChart batchStatsChart;

    @NonNull
    public final CardView pieChartCard;

    @NonNull
    public final View firstDivider;

    @NonNull
    public final View secondDivider;

    /**
     * Nested binding for the layout included under R.id.item_batch_tests; the views inside it are
     * reached through this object, not through fields of this class.
     */
    @NonNull
    public final BatchTestItemBinding batchTestItem;

    @NonNull
    public final LinearLayout avgGradeLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout scoreLayout;

    @NonNull
    public final LinearLayout statsLayout;

    @NonNull
    public final LinearLayout studentsLayout;

    @NonNull
    public final RelativeLayout onlineDataLayout;

    @NonNull
    public final RecyclerView studentsMarksList;

    @NonNull
    public final TextView appearedStudentsText;

    @NonNull
    public final TextView avgGradeText;

    @NonNull
    public final TextView avgMarksText;

    @NonNull
    public final TextView avgTimeTakenText;

    /**
     * Found under R.id.tv_avg_time_taken_label. It is a separate TextView from avgTimeTakenText,
     * so mixing the two at the constructor call would still compile.
     */
    @NonNull
    public final TextView avgTimeTakenLabel;

    @NonNull
    public final TextView minsText;

    @NonNull
    public final TextView noStatsText;

    @NonNull
    public final TextView totalMarksText;

    @NonNull
    public final TextView totalStudentsText;

    /**
     * Each parameter is stored in the field of the same name. The order must match the call in
     * bind, because many adjacent parameters share the TextView or LinearLayout type.
     */
    public TestStatsBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull Button editMarksButton,
            @NonNull Button showLeaderBoardButton,
            @NonNull PieChart batchStatsChart,
            @NonNull CardView pieChartCard,
            @NonNull View firstDivider,
            @NonNull View secondDivider,
            @NonNull BatchTestItemBinding batchTestItem,
            @NonNull LinearLayout avgGradeLayout,
            @NonNull LinearLayout headerLayout,
            @NonNull LinearLayout scoreLayout,
            @NonNull LinearLayout statsLayout,
            @NonNull LinearLayout studentsLayout,
            @NonNull RelativeLayout onlineDataLayout,
            @NonNull RecyclerView studentsMarksList,
            @NonNull TextView appearedStudentsText,
            @NonNull TextView avgGradeText,
            @NonNull TextView avgMarksText,
            @NonNull TextView avgTimeTakenText,
            @NonNull TextView avgTimeTakenLabel,
            @NonNull TextView minsText,
            @NonNull TextView noStatsText,
            @NonNull TextView totalMarksText,
            @NonNull TextView totalStudentsText) {
        this.rootView = rootView;
        this.editMarksButton = editMarksButton;
        this.showLeaderBoardButton = showLeaderBoardButton;
        this.batchStatsChart = batchStatsChart;
        this.pieChartCard = pieChartCard;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.batchTestItem = batchTestItem;
        this.avgGradeLayout = avgGradeLayout;
        this.headerLayout = headerLayout;
        this.scoreLayout = scoreLayout;
        this.statsLayout = statsLayout;
        this.studentsLayout = studentsLayout;
        this.onlineDataLayout = onlineDataLayout;
        this.studentsMarksList = studentsMarksList;
        this.appearedStudentsText = appearedStudentsText;
        this.avgGradeText = avgGradeText;
        this.avgMarksText = avgMarksText;
        this.avgTimeTakenText = avgTimeTakenText;
        this.avgTimeTakenLabel = avgTimeTakenLabel;
        this.minsText = minsText;
        this.noStatsText = noStatsText;
        this.totalMarksText = totalMarksText;
        this.totalStudentsText = totalStudentsText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TestStatsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attachToParent is true, because attaching inside inflate would
        // make it return parent rather than the layout root that bind needs; parent is still used
        // to generate the root's LayoutParams.
        View root = inflater.inflate(R.layout.fragment_test_stats, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TestStatsBinding bind(@NonNull View rootView) {
        // Set before each search so the exception after the block can name the ID whose lookup
        // failed.
        int id;
        // Labeled block: any null lookup breaks to the single throw after it, and falling through
        // to the return means every view was found.
        missingId: {
            id = R.id.b_edit_marks;
            // findChildViewById searches the descendants of rootView and returns null on no match;
            // a view of the wrong class under the ID throws ClassCastException instead.
            Button editMarksButton = ViewBindings.findChildViewById(rootView, id);
            if (editMarksButton == null) {
                break missingId;
            }

            id = R.id.b_show_leaderBoard;
            Button showLeaderBoardButton = ViewBindings.findChildViewById(rootView, id);
            if (showLeaderBoardButton == null) {
                break missingId;
            }

            id = R.id.chart_batch_test_stats;
            PieChart batchStatsChart = ViewBindings.findChildViewById(rootView, id);
            if (batchStatsChart == null) {
                break missingId;
            }

            id = R.id.cv_pie_chart;
            CardView pieChartCard = ViewBindings.findChildViewById(rootView, id);
            if (pieChartCard == null) {
                break missingId;
            }

            id = R.id.divider_1;
            View firstDivider = ViewBindings.findChildViewById(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }

            id = R.id.divider_2;
            View secondDivider = ViewBindings.findChildViewById(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            id = R.id.item_batch_tests;
            // The include is first located as a plain View so its presence is checked like any
            // other required view.
            View itemBatchTests = ViewBindings.findChildViewById(rootView, id);
            if (itemBatchTests == null) {
                break missingId;
            }
            // Builds the nested binding from the include's root; an exception thrown inside it
            // propagates directly and never reaches the throw at the end of this method.
            BatchTestItemBinding batchTestItem = BatchTestItemBinding.bind(itemBatchTests);

            id = R.id.ll_avg_grade;
            LinearLayout avgGradeLayout = ViewBindings.findChildViewById(rootView, id);
            if (avgGradeLayout == null) {
                break missingId;
            }

            id = R.id.ll_header;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.ll_score;
            LinearLayout scoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (scoreLayout == null) {
                break missingId;
            }

            id = R.id.ll_stats;
            LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
            if (statsLayout == null) {
                break missingId;
            }

            id = R.id.ll_students;
            LinearLayout studentsLayout = ViewBindings.findChildViewById(rootView, id);
            if (studentsLayout == null) {
                break missingId;
            }

            id = R.id.rl_online_data;
            RelativeLayout onlineDataLayout = ViewBindings.findChildViewById(rootView, id);
            if (onlineDataLayout == null) {
                break missingId;
            }

            id = R.id.rv_students_marks;
            RecyclerView studentsMarksList = ViewBindings.findChildViewById(rootView, id);
            if (studentsMarksList == null) {
                break missingId;
            }

            id = R.id.tv_appeared_students;
            TextView appearedStudentsText = ViewBindings.findChildViewById(rootView, id);
            if (appearedStudentsText == null) {
                break missingId;
            }

            id = R.id.tv_avg_grade;
            TextView avgGradeText = ViewBindings.findChildViewById(rootView, id);
            if (avgGradeText == null) {
                break missingId;
            }

            id = R.id.tv_avg_marks;
            TextView avgMarksText = ViewBindings.findChildViewById(rootView, id);
            if (avgMarksText == null) {
                break missingId;
            }

            id = R.id.tv_avg_time_taken;
            TextView avgTimeTakenText = ViewBindings.findChildViewById(rootView, id);
            if (avgTimeTakenText == null) {
                break missingId;
            }

            id = R.id.tv_avg_time_taken_label;
            TextView avgTimeTakenLabel = ViewBindings.findChildViewById(rootView, id);
            if (avgTimeTakenLabel == null) {
                break missingId;
            }

            id = R.id.tv_mins;
            TextView minsText = ViewBindings.findChildViewById(rootView, id);
            if (minsText == null) {
                break missingId;
            }

            id = R.id.tv_no_stats;
            TextView noStatsText = ViewBindings.findChildViewById(rootView, id);
            if (noStatsText == null) {
                break missingId;
            }

            id = R.id.tv_total_marks;
            TextView totalMarksText = ViewBindings.findChildViewById(rootView, id);
            if (totalMarksText == null) {
                break missingId;
            }

            id = R.id.tv_total_students;
            TextView totalStudentsText = ViewBindings.findChildViewById(rootView, id);
            if (totalStudentsText == null) {
                break missingId;
            }

            // Casts rootView to CoordinatorLayout, so bind must get the layout's root; the
            // arguments follow the constructor's parameter order exactly.
            return new TestStatsBinding((CoordinatorLayout) rootView, editMarksButton,
                    showLeaderBoardButton, batchStatsChart, pieChartCard, firstDivider, secondDivider,
                    batchTestItem, avgGradeLayout, headerLayout, scoreLayout, statsLayout,
                    studentsLayout, onlineDataLayout, studentsMarksList, appearedStudentsText,
                    avgGradeText, avgMarksText, avgTimeTakenText, avgTimeTakenLabel, minsText,
                    noStatsText, totalMarksText, totalStudentsText);
        }
        // Reached only via a break; getResourceName turns the failed id into its full name, such
        // as "co.valmera.app:id/tv_mins".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
