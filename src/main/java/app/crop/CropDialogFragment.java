/*
 * A full-screen dialog that shows a bitmap in a crop view and returns the cropped result. The user
 * picks an aspect ratio from a horizontal list, can rotate in 90-degree steps, and on save the
 * cropped bitmap goes to the callback before the dialog closes. newInstance sets the bitmap and
 * callback before showing, because onCreate closes the dialog when the bitmap is missing and
 * onViewCreated loads it into the crop view. Each button press also increments a click counter
 * held on MyApplication.
 */
package app.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.isseiaoki.simplecropview.CropImageView;

import adapter.RatioAdapter;

import model.AspectRatio;

public class CropDialogFragment extends DialogFragment implements RatioAdapter.OnRatioClickListener {

    /**
     * Called at most once per dialog, from the save button, right before dismiss.
     */
    public  interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    /**
     * Bitmap and callback are set before show() so they are in place when onCreate checks the
     * bitmap and onViewCreated loads it; the fragment returned is already showing.
     */
    public static CropDialogFragment newInstance(AppCompatActivity activity, CropCallback callback, Bitmap bitmap) {
        CropDialogFragment fragment = new CropDialogFragment();
        fragment.setBitmap(bitmap);
        fragment.setCallback(callback);
        fragment.show(activity.getSupportFragmentManager(), "CropDialogFragment");
        return fragment;
    }

    public Bitmap bitmap;
    public CropCallback callback;
    public CropImageView cropView;
    public RelativeLayout loadingView;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(CropCallback callback) {
        this.callback = callback;
    }

    /**
     * While visible, the overlay also blocks touches on the whole activity window, so every show
     * must be followed by a hide or the activity stays untouchable; the fragment must be attached,
     * since getActivity() is dereferenced.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Any ratio other than 10:10 is applied as given, for example 16:9 calls setCustomRatio(16,
     * 9).
     */
    @Override
    public void onRatioClick(AspectRatio item) {
        // 10:10 stands for the free crop mode
        if (item.getWidth() == 10 && item.getHeight() == 10) {
            cropView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            cropView.setCustomRatio(item.getWidth(), item.getHeight());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, or the no-title style and
        // theme are not applied.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        // Bitmap and callback are not kept when the system recreates the dialog, so a recreated
        // one closes instead of offering a save that has nothing to crop or report to.
        if (bitmap == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the ratio list to this fragment as its click listener, then hooks up the rotate,
        // save and close buttons.
        View view = inflater.inflate(R.layout.photo_collage_crop_layout, container, false);
        final RatioAdapter adapter = new RatioAdapter(getActivity());
        adapter.setOnRatioClickListener(this);
        RecyclerView fixedRatioList = (RecyclerView) view.findViewById(R.id.fixed_ratio_list);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        fixedRatioList.setLayoutManager(horizontalLayoutManager);
        fixedRatioList.setAdapter(adapter);

        // Assigned again in onViewCreated from the same view; the listeners read the field when
        // clicked.
        cropView = (CropImageView) view.findViewById(R.id.crop_view);
        view.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });

        view.findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The touch block is cleared before dismissing so the activity is not left
                // untouchable; callback is only set by newInstance and is assumed non-null here.
                setLoadingVisible(false);
                callback.onCropped(cropView.getCroppedBitmap());
                dismiss();
            }
        });

        // The overlay starts hidden, so nothing blocks touches until setLoadingVisible(true) is
        // called.
        loadingView = (RelativeLayout) view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        ((ImageView) view.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; it stretches the dialog to
        // fill the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bitmap is loaded only once the layout exists, since the crop view comes from it.
        cropView = (CropImageView) view.findViewById(R.id.crop_view);
        cropView.setImageBitmap(bitmap);
    }
}
