package com.prileria.layouts.tilelayout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.prileria.layouts.R;

import java.util.ArrayList;

/**
 * A view that displays the adapter items in tiles laid out from a preset
 * (decile grid or custom layout profile).
 * <p>
 * Each child view is measured against the size of its tile and placed at the
 * tile position.
 */

public class TileLayout<T extends ListAdapter> extends ViewGroup {
    private static final String TAG = TileLayout.class.getSimpleName();
    private boolean decileAnimationCacheEnabled;

    /**
     * This is the percentage-based profile; currentPostions holds the pixel positions derived from
     * it for the current size.
     */
    private TilesLayoutProfile tilePostions;
    private boolean tilePostionsChanged;
    private int orientationPreset;
    private int decileCol;
    private int decileRow;
    private int decileClipPosition;
    private int decileClipCol;
    private int decileClipRow;
    private int decileClipCount;
    /**
     * This is the last measured size, and any change to it rebuilds the pixel tile positions.
     */
    private int curSpecWidth;
    private int curSpecHeight;
    private boolean enableAnimation;
    private int tileInAnimationId;
    private int tileOutAnimationId;
    private int animatedTransitionDuration;
    private int decileGapFromResource;
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    /**
     * Integer.MAX_VALUE matches no Configuration orientation, so the next onMyConfigurationChanged
     * call always regenerates the profile. clearTiles restores this value.
     */
    private int mOrientation = Integer.MAX_VALUE;
    private TilesLayoutProfile mCustomLayoutProfile;
    private T mAdapter;
    private ArrayList<TilePosition> currentPostions;
    private ArrayList<TilePosition> prevPostions;
    private int mItemCount;
    private boolean mDataChanged;
    private TileLayout<T>.AdapterDataSetObserver mDataSetObserver;

    public TileLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTileListView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TileListView, defStyle, 0);

        CharSequence[] entries = a.getTextArray(R.styleable.TileListView_entries);
        if (entries != null) {
            @SuppressWarnings("unchecked")
            T adapter = (T) new ArrayAdapter<>(context, R.layout.simple_list_item_1, entries);
            setAdapter(adapter);
        }
        // When attributes are absent, the defaults are 750 ms transitions, animation on, 3 columns
        // by 2 rows and no clip.
        animatedTransitionDuration = a.getInt(R.styleable.TileListView_animatedTransitionDuration, 750);
        decileAnimationCacheEnabled = a.getBoolean(R.styleable.TileListView_decileAnimationCacheEnabled, false);
        enableAnimation = a.getBoolean(R.styleable.TileListView_enableAnimation, true);
        tileInAnimationId = a.getResourceId(R.styleable.TileListView_tileInAnimation, 0);
        tileOutAnimationId = a.getResourceId(R.styleable.TileListView_tileOutAnimation, 0);
        int col = a.getInt(R.styleable.TileListView_col, 3);
        int row = a.getInt(R.styleable.TileListView_row, 2);
        int clipPosition = a.getInt(R.styleable.TileListView_clipPosition, 0);
        int clipCol = a.getInt(R.styleable.TileListView_clipCol, 0);
        int clipRow = a.getInt(R.styleable.TileListView_clipRow, 0);
        int clipCount = a.getInt(R.styleable.TileListView_clipCount, 0);
        // This is compared against Configuration orientation values.
        int orientation = a.getInt(R.styleable.TileListView_decileOrientation, Configuration.ORIENTATION_LANDSCAPE);
        // The dimension is truncated to whole pixels, so 7.9 becomes 7.
        decileGapFromResource = Float.valueOf(a.getDimension(R.styleable.TileListView_decileGap, 0f)).intValue();
        // mCustomLayoutProfile is still null at this point, so a col or row attribute of zero or
        // less makes inflation throw IllegalArgumentException.
        decileClipAny(col, row, clipPosition, clipCol, clipRow, clipCount, orientation, decileGapFromResource);
        a.recycle();

        // Padding is read once here. Measure and layout use these copies, not the view's current
        // padding.
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();

    }

    public TileLayout(Context context) {
        this(context, null);
    }

    public TileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tileAdapterViewStyle);
    }

    private void initTileListView() {
        // I'm always clickable.
        setClickable(true);
        setFocusableInTouchMode(true);
        // ViewGroup skips drawing by default; this keeps onDraw called.
        setWillNotDraw(false);
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Children declared in XML are discarded, so every child comes from the adapter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // I'm extending ViewGroup, i'm not aListView
        // Don't retain any child views.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the ViewGroup size and layout itself.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // Check for a change in width or height.
        if (curSpecWidth != width || curSpecHeight != height) {
            curSpecWidth = width;
            curSpecHeight = height;
            tilePostionsChanged = true;
        }

        if (tilePostionsChanged) {
            // Positions are built for the content area inside the padding, and onLayout adds
            // paddingLeft and paddingTop back.
            currentPostions = buildViewsPositions(tilePostions, width - paddingLeft - paddingRight,
                    height - paddingTop - paddingBottom);
        }

        // This must run after the positions are rebuilt. populateData caps the number of added
        // children at currentPostions.size(), so a stale list would add the wrong number of views.
        if (mDataChanged || tilePostionsChanged) {
            populateData();
        }

        // When neither the size, the profile nor the data changed, the children keep their
        // measurements from the previous pass.
        if (!tilePostionsChanged && !mDataChanged) {
            return;
        }

        // Forcibly measure each child. Shouldn't this be handled in ViewGroup?
        int itemIndex = 0;
        final int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                int cellwidth = Float.valueOf(currentPostions.get(itemIndex).getWidth()).intValue();
                int cellheight = Float.valueOf(currentPostions.get(itemIndex).getHeight()).intValue();
                // AT_MOST lets a child be smaller than its tile. onLayout then uses the measured
                // size, so a smaller child sits at the tile's top-left corner.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellwidth, MeasureSpec.AT_MOST);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(cellheight, MeasureSpec.AT_MOST);
                // The tile sizes are already inside the padding, so it is not taken off again.
                LayoutParams lp = child.getLayoutParams();
                child.measure(getChildMeasureSpec(childWidthMeasureSpec, 0, lp.width),
                        getChildMeasureSpec(childHeightMeasureSpec, 0, lp.height));
                itemIndex++;
            }
        }
        mDataChanged = false;
        tilePostionsChanged = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int itemIndex = 0;
        final int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                // Tile coordinates are relative to the content area, so the padding offset is
                // added here.
                int childLeft = paddingLeft + Float.valueOf(currentPostions.get(itemIndex).getX()).intValue();
                int childTop = paddingTop + Float.valueOf(currentPostions.get(itemIndex).getY()).intValue();
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop
                        + child.getMeasuredHeight());
                itemIndex++;
            }
        }

    }

    /**
     * regenerate the tile profile when the orientation has changed
     *
     * @param newConfig the new configuration
     */
    public void onMyConfigurationChanged(Configuration newConfig) {
        // This is not a framework override. The host must forward configuration changes for the
        // grid to follow rotation.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            tilePostions = generateDependingPreset();
            tilePostionsChanged = true;
            requestLayout();
        }
    }

    /**
     * return the generated Tile Layout depending on preset generator
     *
     * @return a pesets generated tile
     */
    private TilesLayoutProfile generateDependingPreset() throws IllegalArgumentException {
        TilesLayoutProfile tilesLayoutProfile;
        // Exactly one source must be active. It is either a decile grid with col and row above
        // zero and no custom profile, or a custom profile with both counts at or below zero. Any
        // mix throws IllegalArgumentException.
        if (decileCol > 0 && decileRow > 0 && mCustomLayoutProfile == null) {
            switch (mOrientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_PORTRAIT:
                    if (orientationPreset == mOrientation) {
                        tilesLayoutProfile = TilesLayoutProfile.decileClipAny(decileCol,
                                decileRow, decileClipPosition, decileClipCol, decileClipRow, decileClipCount);
                    } else {
                        // When the device orientation differs from the preset's, columns and rows
                        // swap along with clipCol and clipRow. A 3 by 2 landscape grid shown in
                        // portrait becomes 2 by 3.
                        tilesLayoutProfile = TilesLayoutProfile.decileClipAny(decileRow,
                                decileCol, decileClipPosition, decileClipRow, decileClipCol, decileClipCount);
                    }
                    break;
                // Orientations other than landscape and portrait, including the Integer.MAX_VALUE
                // start value, use the grid exactly as configured.
                default:
                    tilesLayoutProfile = TilesLayoutProfile.decileClipAny(decileCol,
                            decileRow, decileClipPosition, decileClipCol, decileClipRow, decileClipCount);
                    break;
            }
        } else if (mCustomLayoutProfile != null && decileCol <= 0 && decileRow <= 0) {
            switch (mOrientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_PORTRAIT:
                    if (orientationPreset == mOrientation) {
                        tilesLayoutProfile = mCustomLayoutProfile.clone();
                    } else {
                        tilesLayoutProfile = mCustomLayoutProfile.invertedOrientation();
                    }
                    break;
                default:
                    tilesLayoutProfile = mCustomLayoutProfile.clone();
                    break;
            }
        } else {
            throw new IllegalArgumentException(
                    "tile preset illegal , couldn't generate tile profiles ");
        }
        return tilesLayoutProfile;
    }

    /**
     * Get the data bound to this TileListView
     *
     * @return The adapter providing the data to this tileview
     */

    public T getAdapter() {
        return mAdapter;
    }

    /**
     * Sets the data behind this TileListView.
     *
     * @param adapter The TileAdapter which is responsible for maintaining the
     *                data backing this list and for producing a view to represent an
     *                item in that data set.
     */
    public void setAdapter(T adapter) {

        // The old adapter is detached first, so its data changes no longer trigger layouts here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        // This also resets mOrientation, so the next configuration call regenerates the profile.
        clearTiles();
        mAdapter = adapter;

        // With a null adapter, the children are removed and populateData adds nothing.
        if (mAdapter != null) {
            mItemCount = mAdapter.getCount();
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);

            mDataChanged = true;
        }
        requestLayout();
    }

    /**
     * get you Custom Layout Profile that you can refine
     *
     * @return this tile's custom layout profile
     */
    public TilesLayoutProfile getCustomLayoutProfile() {
        return mCustomLayoutProfile;
    }

    /**
     * set your custom Layout Profile to the tile
     *
     * @param customLayoutProfile the layout custom preset object
     * @param orientation         the base orienttion of the custum object
     */
    public void setCustomLayoutProfile(TilesLayoutProfile customLayoutProfile, int orientation) {
        setCustomLayoutProfile(customLayoutProfile, orientation, decileGapFromResource);
    }

    /**
     * set your custom Layout Profile to the tile
     *
     * @param customLayoutProfile the layout custom preset object
     * @param orientation         the base orientation of the custum object
     * @param gap                 the gap in pixel, currently not applied
     */
    public void setCustomLayoutProfile(TilesLayoutProfile customLayoutProfile, int orientation, int gap) {
        // Zeroing the grid counts selects the custom-profile branch in generateDependingPreset. A
        // null profile then throws IllegalArgumentException.
        decileCol = 0;
        decileRow = 0;
        orientationPreset = orientation;
        mCustomLayoutProfile = customLayoutProfile;
        tilePostions = generateDependingPreset();
        tilePostionsChanged = true;
        requestLayout();

    }

    public int getAnimatedTransitionDuration() {
        return animatedTransitionDuration;
    }

    public void setAnimatedTransitionDuration(int animatedTransitionDuration) {
        this.animatedTransitionDuration = animatedTransitionDuration;
    }

    public int getTileInAnimationId() {
        return tileInAnimationId;
    }

    public void setTileInAnimationId(int tileInAnimationId) {
        this.tileInAnimationId = tileInAnimationId;
    }

    public int getTileOutAnimationId() {
        return tileOutAnimationId;
    }

    public void setTileOutAnimationId(int tileOutAnimationId) {
        this.tileOutAnimationId = tileOutAnimationId;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    /**
     * add all items to the current layout
     */
    private void populateData() {
        // Every view is discarded and recreated. Items beyond the tile count get no view: with 8
        // items and 6 tiles, only the first 6 are shown.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mItemCount && i < currentPostions.size(); ++i) {
                populateTileContent(i);
            }
        }
    }

    /**
     * @param pos the adapter position whose view is added to the layout
     */
    private void populateTileContent(int pos) {
        View newconvertView;
        if (mAdapter != null && pos < mItemCount) {
            // When reached from populateData, the child count always equals pos, because all views
            // were removed first and are added in order. convertView is therefore null there.
            View convertView = pos < getChildCount() ? getChildAt(pos) : null;
            newconvertView = mAdapter.getView(pos, convertView, this);

            if (newconvertView != convertView) {
                // Views without layout params get MATCH_PARENT, which the AT_MOST tile specs let
                // grow up to the full tile.
                if (newconvertView.getLayoutParams() == null) {
                    newconvertView.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                }

                // preventRequestLayout is true because this runs inside onMeasure, where a fresh
                // layout request would schedule another pass.
                addViewInLayout(newconvertView, pos, newconvertView.getLayoutParams(), true);
            }
        }
    }

    /**
     * build actual tile positions from the percentage based profile
     *
     * @param preset the tile profile to use to build actual size
     * @param width  the available width in pixels
     * @param height the available height in pixels
     * @return an array of all tiles position and view
     */
    private ArrayList<TilePosition> buildViewsPositions(TilesLayoutProfile preset, int width, int height) {
        int x;
        int y;
        int w;
        int h;
        ArrayList<TilePosition> ret = new ArrayList<TilePosition>();
        for (TilePosition pos : preset.getTilePositions()) {
            // Profile values are percentages of the content area, rounded to whole pixels. An x of
            // 33.3 in a 900-pixel width gives 299.7, stored as 300.
            x = (int) Math.round(width * (pos.getX() / 100.0));
            y = (int) Math.round(height * (pos.getY() / 100.0));
            w = (int) Math.round(width * (pos.getWidth() / 100.0));
            h = (int) Math.round(height * (pos.getHeight() / 100.0));
            ret.add(new TilePosition(x, y, w, h, pos.getFactor()));
        }
        return ret;
    }

    /**
     * will make view animation transition between view change
     *
     * @param positions the final tile positions list
     */
    private void animateChange(ArrayList<TilePosition> positions) {
        AnimationSet setAnimations = new AnimationSet(true);
        Interpolator interpolator = new DecelerateInterpolator();
        TilePosition current;
        TilePosition target;
        int j = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            AnimationSet animations = new AnimationSet(true);
            animations.setFillAfter(true);
            final View currentTile = getChildAt(i);
            if (currentTile.getVisibility() != GONE) {
                current = prevPostions.get(j);
                target = positions.get(i);
                // A tile with no previous position fades in. Its translation then stays at zero
                // and the scale step is skipped.
                if (current == null) {
                    final AlphaAnimation fadeAnimation = new AlphaAnimation(0,
                            1);
                    fadeAnimation.setDuration(animatedTransitionDuration);
                    fadeAnimation.setStartOffset(0);
                    currentTile.setAnimation(fadeAnimation);
                    animations.addAnimation(fadeAnimation);

                }
                if (!target.equals(current)) {
                    float toXValue = 0;
                    float toYValue = 0;
                    if (current != null) {
                        toXValue = target.getX() - current.getX();
                        toYValue = target.getY() - current.getY();
                        final float factorW = target.getWidth()
                                / current.getWidth();
                        final float factorH = target.getHeight()
                                / current.getHeight();
                        // Offsets are divided by the size ratio. Moving 100 pixels while doubling
                        // the width gives a translation of 50.
                        toXValue = toXValue / factorW;
                        toYValue = toYValue / factorH;
                    }
                    final TranslateAnimation translateAnimation = new TranslateAnimation(
                            0, toXValue, 0, toYValue);
                    translateAnimation.setDuration(animatedTransitionDuration);
                    translateAnimation.setStartOffset(0);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setInterpolator(interpolator);
                    animations.addAnimation(translateAnimation);
                    final TilePosition tP = target;
                    animations
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                            Float.valueOf(tP.getWidth()).intValue(),
                                            Float.valueOf(tP.getHeight()).intValue(),
                                            Gravity.TOP | Gravity.LEFT);
                                    lp.setMargins(Float.valueOf(tP.getX()).intValue(), Float.valueOf(tP.getY()).intValue(), 0, 0);
                                    currentTile
                                            .setLayoutParams(lp);
                                    // The 1 ms identity translation replaces the filled-after set,
                                    // so the view stops drawing the leftover transform once its
                                    // new params apply.
                                    animation = new TranslateAnimation(0,
                                            0, 0, 0);
                                    animation.setDuration(1);

                                    currentTile
                                            .startAnimation(animation);
                                }
                            });
                    if (current != null) {
                        // An absolute pivot at pixel 0, so tiles scale from their top-left
                        // corner.
                        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1,
                                target.getWidth()
                                        / current.getWidth(),
                                1,
                                target.getHeight()
                                        / current.getHeight(),
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                        scaleAnimation
                                .setDuration(animatedTransitionDuration);
                        scaleAnimation.setStartOffset(0);
                        scaleAnimation.setFillAfter(true);
                        animations.addAnimation(scaleAnimation);
                    }
                    currentTile.setAnimation(animations);
                }
                setAnimations.addAnimation(animations);
            }
        }
    }

    /**
     * set the view decile method for views
     *
     * @param col         the amount of the column you want to display
     * @param row         the amount of the row you want to display
     * @param orientation the decile orientation that will be apply
     */
    public void decile(int col, int row, int orientation) {
        decile(col, row, orientation, decileGapFromResource);
    }

    /**
     * set the view decile method for views
     *
     * @param col         the amount of the column you want to display
     * @param row         the amount of the row you want to display
     * @param orientation the decile orientation that will be apply
     * @param gap         the gap between views in pixels, currently not applied
     */
    public void decile(int col, int row, int orientation, int gap) {
        decileClipAny(col, row, 0, 0, 0, 0, orientation, gap);
    }

    /**
     * set the view decile method for views
     *
     * @param col         the amount of the column you want to display
     * @param row         the amount of the row you want to display
     * @param lastClips   the last view that will be clipped
     * @param orientation the decile orientation that will be apply
     */
    public void decileClipLast(int col, int row, int lastClips, int orientation) {
        decileClipLast(col, row, lastClips, orientation, decileGapFromResource);
    }

    /**
     * set the view decile method for views
     *
     * @param col         the amount of the column you want to display
     * @param row         the amount of the row you want to display
     * @param lastClips   the last view that will be clipped
     * @param orientation the decile orientation that will be apply
     * @param gap         the gap between views, currently not applied
     */
    public void decileClipLast(int col, int row, int lastClips, int orientation,
                               int gap) {
        // The clip starts at the last grid slot, col * row (6 for a 3 by 2 grid), and covers one
        // tile.
        decileClipAny(col, row, col * row,
                lastClips, lastClips, 1, orientation, gap);
    }

    /**
     * set the view decile method for views
     *
     * @param col         the amount of the column you want to display
     * @param row         the amount of the row you want to display
     * @param firstClips  the first view that will be clipped
     * @param orientation the decile orientation that will be apply
     */
    public void decileClipFirst(int col, int row, int firstClips,
                                int orientation) {
        decileClipFirst(col, row, firstClips, orientation, decileGapFromResource);
    }

    /**
     * set the view decile method for views
     *
     * @param col         the amount of the column you want to display
     * @param row         the amount of the row you want to display
     * @param firstClips  the first view that will be clipped
     * @param orientation the decile orientation that will be apply
     * @param gap         the gap between views, currently not applied
     */
    public void decileClipFirst(int col, int row, int firstClips,
                                int orientation, int gap) {
        // The clip starts at slot 1, the first tile, and covers one tile.
        decileClipAny(col, row, 1, firstClips, firstClips, 1,
                orientation, gap);
    }

    /**
     * set the view decile method for views
     *
     * @param col          the amount of the column you want to display
     * @param row          the amount of the row you want to display
     * @param clipPosition the position where decile process will start
     * @param clipCol      the clip size to apply to the col length of the square
     *                     ,will be ignored if different of 0 and clipCount
     * @param clipRow      the clip size to apply to the row length of the square
     *                     ,will be ignored if different of 0 and clipCount
     * @param clipCount    the amount of tile that will be clipped
     * @param orientation  the decile orientation that will be apply
     */
    public void decileClipAny(int col, int row, int clipPosition,
                              int clipCol, int clipRow, int clipCount, int orientation) {
        decileClipAny(col, row, clipPosition, clipCol, clipRow, clipCount, orientation, decileGapFromResource);
    }

    /**
     * set the view decile method for views
     *
     * @param col          the amount of the column you want to display
     * @param row          the amount of the row you want to display
     * @param clipPosition the position where decile process will start
     * @param clipCol      the clip size to apply to the col length of the square
     *                     ,will be ignored if different of 0 and clipCount
     * @param clipRow      the clip size to apply to the row length of the square
     *                     ,will be ignored if different of 0 and clipCount
     * @param clipCount    the amount of tile that will be clipped
     * @param orientation  the decile orientation that will be apply
     * @param gap          the gap between views, currently not applied
     */
    public void decileClipAny(int col, int row, int clipPosition,
                              int clipCol, int clipRow, int clipCount, int orientation, int gap) {
        // The fields are overwritten and the custom profile dropped before generation. If col or
        // row is zero or less, the exception leaves this new state in place.
        orientationPreset = orientation;
        decileCol = col;
        decileRow = row;
        decileClipCol = clipCol;
        decileClipRow = clipRow;
        decileClipPosition = clipPosition;
        decileClipCount = clipCount;
        mCustomLayoutProfile = null;

        tilePostions = generateDependingPreset();
        tilePostionsChanged = true;
        requestLayout();
    }

    private void clearTiles() {
        removeAllViewsInLayout();
        mOrientation = Integer.MAX_VALUE;
    }

    public boolean isDecileAnimationCacheEnabled() {
        return decileAnimationCacheEnabled;
    }

    public void setDecileAnimationCacheEnabled(boolean decileAnimationCacheEnabled) {
        this.decileAnimationCacheEnabled = decileAnimationCacheEnabled;
    }

    /**
     * onChanged re-reads the count, and onInvalidated sets it to zero so the next measure adds no
     * views. Both mark the data changed and request layout so onMeasure repopulates.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataChanged = true;
            mItemCount = getAdapter().getCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mItemCount = 0;
            requestLayout();
        }

        public void clearSavedState() {

        }
    }

    public interface OnItemClickListener {
        void onItemClick(TileLayout<?> parent, View view, int position, long id);
    }

}
