/*
 * Holds the views of room_fragment, found once in the constructor, plus a RoomViewModel reference
 * kept through the getter and setter. Unlike the ViewBinding classes, these lookups use
 * findViewById, so a missing id leaves its field null instead of throwing.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import viewmodels.RoomViewModel;

/** The data binding of room_fragment (the live room panel), bound to a RoomViewModel. */
public class RoomFragmentBinding extends ViewDataBinding {
    public final TextView tvPeopleCount;
    public final Button btnSession;
    public final EditText etSearch;
    public final ImageView ivClearSearchText;
    public final LinearLayout llNoSearchResult;
    public final TextView tvNoSearchDesc;
    public final View liveClassEmptyChatLayout;
    public final RecyclerView rvParticipants;
    private RoomViewModel viewModel;

    public RoomFragmentBinding(View root) {
        super(root);
        // Each lookup searches the whole tree under root, including root itself.
        tvPeopleCount = root.findViewById(R.id.tvPeopleCount);
        btnSession = root.findViewById(R.id.btnSession);
        etSearch = root.findViewById(R.id.etSearch);
        ivClearSearchText = root.findViewById(R.id.ivClearSearchText);
        llNoSearchResult = root.findViewById(R.id.llNoSearchResult);
        tvNoSearchDesc = root.findViewById(R.id.tvNoSearchDesc);
        liveClassEmptyChatLayout = root.findViewById(R.id.liveClassEmptyChatLayout);
        rvParticipants = root.findViewById(R.id.rvParticipants);
    }

    public RoomViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Only stores the model; this setter updates no view.
     */
    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
