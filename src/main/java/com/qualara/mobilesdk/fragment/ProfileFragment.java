/*
 * Builds the profile screen from account data held by the hosting AccountManagementActivity: a
 * vertical list of news titles and a row of other-game icons. Tapping a title or an icon opens its
 * URL through an ACTION_VIEW intent. onCreateView inflates the layout, binds the two containers
 * and then calls loadData once. onResume adds nothing, so the screen shows what mAccountInfo held
 * when the view was created. Every data access casts getActivity() to AccountManagementActivity,
 * so the fragment works only inside that activity.
 */
package com.qualara.mobilesdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualara.mobilesdk.activity.AccountManagementActivity;
import com.qualara.mobilesdk.model.ProfileContentModel;
import com.qualara.mobilesdk.model.ProfileOtherGameData;
import com.qualara.mobilesdk.utils.ImageDownloader;
import com.mbzgame.mbzgamesdk.R;

/**
 * Turns off Android lint's ValidFragment check for this class.
 */
@SuppressLint("ValidFragment")
public class ProfileFragment extends Fragment {
    private ImageDownloader downloader = new ImageDownloader(getActivity());

    /**
     * Both containers are filled only by loadData: mLnProfileNews with one inflated news_item row
     * per content model, mHoriOtherGames with one icon view per game.
     */
    private LinearLayout mLnProfileNews, mHoriOtherGames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        mLnProfileNews = view.findViewById(R.id.profile_ln_news);
        mHoriOtherGames = view.findViewById(R.id.profile_hori_other_games);
        // Runs only after both containers are bound, because loadData writes into them.
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills each section on its own terms: a null or empty list hides that container with GONE,
     * and a non-empty list first clears it so rows are not duplicated. Example: two content models
     * and no game data give two news rows and a hidden games row.
     */
    private void loadData() {
        if (((AccountManagementActivity) getActivity()).mAccountInfo.getProfileContentModels() != null
                && ((AccountManagementActivity) getActivity()).mAccountInfo.getProfileContentModels()
                .size() > 0) {

            mLnProfileNews.removeAllViews();
            for (final ProfileContentModel contentModel : ((AccountManagementActivity) getActivity()).mAccountInfo
                    .getProfileContentModels()) {
                // With a null parent, the layout_ attributes on the root of news_item are not
                // applied, so addView gives the row the container's default params.
                LinearLayout ln = (LinearLayout) LayoutInflater.from(
                        getActivity()).inflate(R.layout.news_item, null);
                TextView content = ln
                        .findViewById(R.id.news_tv_content);
                content.setText(contentModel.getTitle());
                // The listener captures this iteration's final contentModel, so each row opens its
                // own URL.
                content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(contentModel.getUrl()));
                        startActivity(intent);

                    }
                });
                mLnProfileNews.addView(ln);
            }

        } else {
            mLnProfileNews.setVisibility(View.GONE);
        }
        if (((AccountManagementActivity) getActivity()).mAccountInfo
                .getProfileOtherGameDatas() != null
                && ((AccountManagementActivity) getActivity()).mAccountInfo
                .getProfileOtherGameDatas().size() > 0) {

            mHoriOtherGames.removeAllViews();

            for (final ProfileOtherGameData gameData : ((AccountManagementActivity) getActivity()).mAccountInfo
                    .getProfileOtherGameDatas()) {

                ImageView iv = new ImageView(getActivity());
                // getDimension returns pixels as a float, and the cast truncates it, so 48.75
                // becomes 48. Width and height share this value, which keeps the icons square.
                int imageWidthHeight = (int) getResources().getDimension(R.dimen.profile_game_icon_size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidthHeight, imageWidthHeight);
                iv.setLayoutParams(params);
                int leftRightMargin = (int) getResources().getDimension(R.dimen.profile_game_icon_left_right_margin);
                // The margins are written into the same params object already set on iv, so they
                // still apply when the view is added.
                params.leftMargin = leftRightMargin;
                params.rightMargin = leftRightMargin;

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(gameData.getAndroidurl()));
                        startActivity(intent);

                    }
                });

                // Loads the image at getAppicon() into iv through the field's ImageDownloader. The
                // view is added right after this call.
                downloader.download(getActivity(), gameData.getAppicon(), iv);
                mHoriOtherGames.addView(iv);
            }


        } else {
            mHoriOtherGames.setVisibility(View.GONE);
        }
    }
}
