/*
 * Hosts three text labels that switch a child container between three list fragments. onCreateView
 * binds the labels, then posts message 500 to its handler, which selects index 0 once the message
 * is handled. The labels get their text from ResourceCache, and clicks map each label id to an
 * index. Each switch recolors the labels and replaces the content of R.id.main_layout with a newly
 * built fragment, so no list keeps its state between switches.
 */
package app.quote.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltenex.R;
import app.cache.lookup.ResourceCache;

public class SalesTabFragment extends Fragment implements View.OnClickListener {

    private TextView openText,pendingText,approvedText;
    /**
     * Child manager of this fragment, so the list fragments live inside this fragment's lifecycle.
     */
    private FragmentManager childFragments;
    private Context context;

    @SuppressLint("ValidFragment")
    public SalesTabFragment(Context context) {
        this.context = context;
    }
    private void bindLabels(){
        openText.setText(ResourceCache.getInstance(context).getString2(R.string.open));
        pendingText.setText(ResourceCache.getInstance(context).getString2(R.string.pending));
        approvedText.setText(ResourceCache.getInstance(context).getString2(R.string.approved));
    }
    private void bindClicks(){
        openText.setOnClickListener(this);
        pendingText.setOnClickListener(this);
        approvedText.setOnClickListener(this);
    }
    /**
     * Index 0, 1 and 2 highlight the open, pending and approved labels and show
     * CyleRenListFragment, ProcessedListFragment and InProcessFragment, in that order. Any
     * other index returns without changing anything.
     */
    private void selectTab(int index){
        Fragment f = null;
        // The transaction is begun before the index check, so an out-of-range index leaves it
        // uncommitted.
        FragmentTransaction fragmentTransaction = childFragments.beginTransaction();
        if (index == 0){
            openText.setTextColor(getResources().getColor(R.color.global_orange));
            pendingText.setTextColor(getResources().getColor(R.color.Black));
            approvedText.setTextColor(getResources().getColor(R.color.Black));
            f = new CyleRenListFragment(context);
        }else if (1 == index){
            openText.setTextColor(getResources().getColor(R.color.Black));
            pendingText.setTextColor(getResources().getColor(R.color.global_orange));
            approvedText.setTextColor(getResources().getColor(R.color.Black));
            f = new ProcessedListFragment(context);
        }else if (2 == index){
            openText.setTextColor(getResources().getColor(R.color.Black));
            pendingText.setTextColor(getResources().getColor(R.color.Black));
            approvedText.setTextColor(getResources().getColor(R.color.global_orange));
            f = new InProcessFragment(context);
        }else {
            return;
        }
        // commitAllowingStateLoss lets the replace go through even after the state is saved; the
        // change can then be lost if that saved state is restored.
        fragmentTransaction.replace(R.id.main_layout,f).commitAllowingStateLoss();
    }
    @Override
    public void onAttach(Context context) {
        // Keeps the context given to the constructor and only fills it in when none was given.
        if (null == this.context) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than the three labels are ignored.
        switch (id){
            case R.id.tv_openres:
                selectTab(0);
                break;
            case R.id.tv_peddingres:
                selectTab(1);
                break;
            case R.id.tv_approveres:
                selectTab(2);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sq_inprocess_layout, container, false);
        openText = (TextView)view.findViewById(R.id.tv_openres);
        pendingText = (TextView)view.findViewById(R.id.tv_peddingres);
        approvedText = (TextView)view.findViewById(R.id.tv_approveres);
        childFragments = getChildFragmentManager();
        // Posting the message instead of calling selectTab(0) directly delays the first
        // transaction until after onCreateView has returned the view that holds main_layout.
        handler.sendEmptyMessage(500);
        bindLabels();
        bindClicks();
        return view;
    }


    /**
     * Messages are dropped when context is null; only code 500 is handled, and it selects the
     * first tab.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (null == context)
                return;
            switch (msg.what){
                case 500:
                    selectTab(0);
                    break;
            }
        }
    };

}
