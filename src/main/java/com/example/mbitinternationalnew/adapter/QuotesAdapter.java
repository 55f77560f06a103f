/*
 * Shows quotes from the fragment's quoteList as image tiles, plus one trailing row that shows
 * either a spinner or a retry button. View type 4 marks that trailing row, which sits at any
 * position past the end of the list. Tapping a quote opens ViewQuotesActivity with the full list
 * and the tapped index, or relaunches MainActivity when none is registered. Retry hands back to
 * fragment.loadMore, and the fragment's hasMore and loadError fields decide how the trailing row
 * looks.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.ViewQuotesActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.QuotesFragment;
import com.fogg.photovideomaker.R;
import com.example.mbitinternationalnew.model.QuoteItem;
import com.bumptech.glide.request.RequestOptions;
import app.util2.AppStorage;

import java.util.ArrayList;
import java.util.Random;

public class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for Glide and for starting activities. The relaunch branch casts it to Activity, so
     * that branch needs an Activity here.
     */
    public Context context;
    public AppStorage helper;
    public QuotesFragment fragment;
    /**
     * One of these colors is picked at random for each bind, so a tile's placeholder color can
     * change when it is re-bound.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };


    public QuotesAdapter(Context context, ArrayList<QuoteItem> arrayList, QuotesFragment quotesFragment) {
        this.context = context;
        this.helper = new AppStorage();
        this.fragment = quotesFragment;
    }

    // Static helper used by the anonymous click listener.
    public static Context getContext(QuotesAdapter adapter) {
        return adapter.context;
    }

    public ColorDrawable randomPlaceholder() {
        // nextInt(8) yields 0 to 7, always a valid index into placeholderColors.
        int random = new Random().nextInt(placeholderColors.length);
        return placeholderColors[random];
    }

    // Positions past the loaded quotes show the loading row (type 4).
    @Override
    public int getItemViewType(int i) {
        return i >= this.fragment.quoteList.size() ? 4 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        try {
            if (i == 4) {
                return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false));
            }
            return new QuoteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quotes_row_item, viewGroup, false));
        } catch (Exception e) {
            e.printStackTrace();
            // On an inflation failure the error is printed and null is returned in place of a
            // holder.
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // When hasMore is false the count is one larger than the list. That extra index equals the
        // list size, so getItemViewType gives it type 4: 20 quotes give 21 rows, and row 20 is the
        // loading row.
        if (!this.fragment.hasMore) {
            return this.fragment.quoteList.size() + 1;
        }
        return this.fragment.quoteList.size();
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public QuoteViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivThumb);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            retryButton = view.findViewById(R.id.btnRetry);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        try {
            // The branch uses the holder's own view type rather than the position, so each cast
            // matches the holder that onCreateViewHolder built.
            if (holder.getItemViewType() == 4) {
                bindLoadingView((LoadingViewHolder) holder);
            } else {
                bindQuoteView(i, (QuoteViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindQuoteView(final int i, final QuoteViewHolder holder) {
        try {
            QuoteItem quoteItem = this.fragment.quoteList.get(i);

            // Glide loads the quote image; the random color shows until it arrives.
            Glide.with(this.context).load(quoteItem.getImageUrl()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    // With no MainActivity registered, the app restarts at MainActivity with the
                    // stack cleared above it, and this activity finishes. If that attempt throws,
                    // execution falls through and opens the quote viewer instead.
                    if (MyApplication.getInstance().mainActivity == null) {
                        try {
                            Intent intent = new Intent(QuotesAdapter.this.context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            QuotesAdapter.this.context.startActivity(intent);
                            ((Activity) QuotesAdapter.this.context).finish();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(getContext(QuotesAdapter.this), ViewQuotesActivity.class);
                    // The whole list travels as "arr" and the tapped index as "pos", so the viewer
                    // can page from the tapped quote.
                    intent.putExtra("arr", fragment.quoteList);
                    intent.putExtra("pos", i);
                    getContext(QuotesAdapter.this).startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindLoadingView(final LoadingViewHolder loadingViewHolder) {
        // loadError selects the retry button; otherwise the spinner shows while more quotes load.
        if (this.fragment.loadError) {
            loadingViewHolder.retryButton.setVisibility(View.VISIBLE);
            loadingViewHolder.progressBar.setVisibility(View.GONE);
        } else {
            loadingViewHolder.retryButton.setVisibility(View.GONE);
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        loadingViewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // The row switches to the spinner at once, before loadMore runs, so the button
                // cannot be tapped twice.
                loadingViewHolder.retryButton.setVisibility(View.GONE);
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                fragment.loadMore();
            }
        });
    }

}
