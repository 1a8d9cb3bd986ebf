/*
 * Profile editor that fills its fields from the cached signed-in user and saves each changed item
 * separately. Nick, signature, hometown, school and hobby tags go through save, which sends one
 * request and, on success, applies the value to the cached user. Height, weight and the uploaded
 * portrait URL go to EditPresenter instead, and its success callbacks land in the overridden
 * methods below. Every success calls profileChanged, which redraws the form from the cache and
 * posts ProfileUpdateEvent. The info line is assembled from three separately loaded values.
 */
package com.ralmevia.queen.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.entity.BeLikedEntity;
import com.ralmevia.queen.profile.Entity.ChinaModel;
import com.ralmevia.queen.profile.Entity.CityModel;
import com.ralmevia.queen.profile.Entity.SchoolEntity;
import com.ralmevia.queen.profile.Entity.StateModel;
import com.ralmevia.queen.profile.adapter.HomeTownAdapter;
import com.ralmevia.queen.profile.adapter.SchoolAdapter;
import com.ralmevia.queen.profile.event.ProfileUpdateEvent;
import com.ralmevia.queen.profile.presenter.EditPresenter;
import com.ralmevia.queen.profile.presenter.InfoPresenter;
import com.ralmevia.queen.profile.presenter.PhotoUploadPresenter;
import com.ralmevia.queen.profile.view.UploadView;
import com.ralmevia.queen.topic.entity.TopicMylistEntity;
import com.ralmevia.queen.util.FileUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.queen.withdraw.Entity.BalanceRspEntity;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.upload.UploadError;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Edit profile screen: portrait, nick, signature, height, weight, hobbies, hometown and school.
 */
public class ProfileEditActivity extends AppCompatActivity implements ProfileCallbacks.ProfileMediaCallback,
        ProfileCallbacks.BeLikedCallback, UploadView {
    /**
     * Request code for the ACTION_GET_CONTENT image pick; onActivityResult ignores every other
     * code.
     */
    private static final int REQUEST_PHOTO = 1;

    private EditPresenter mEditPresenter;
    private InfoPresenter mInfoPresenter;
    private PhotoUploadPresenter mUploadPresenter;
    private SimpleDraweeView mPortrait;
    private EditText mNick;
    private EditText mSignature;
    private EditText mHeight;
    private EditText mWeight;
    private TextView mInfo;
    private TextView mHometown;
    private TextView mSchool;
    private HomeTownAdapter mHomeTownAdapter;
    /**
     * Parsed region.json. It is null when the asset is missing or fails to parse, and
     * showProvinces then lists nothing.
     */
    private ChinaModel mRegions;
    /**
     * Two-step hometown state. Null means the list shows provinces. Non-null holds the province
     * tapped first, while the list shows its cities.
     */
    private String mProvince;
    /**
     * The three info-line parts stay empty strings until their loaders report back.
     */
    private String mTopics = "";
    private String mBeLiked = "";
    private String mBalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_layout);
        mPortrait = (SimpleDraweeView) findViewById(R.id.profile_portrait);
        mNick = (EditText) findViewById(R.id.profile_nick);
        mSignature = (EditText) findViewById(R.id.profile_signature);
        mHeight = (EditText) findViewById(R.id.profile_height);
        mWeight = (EditText) findViewById(R.id.profile_weight);
        mInfo = (TextView) findViewById(R.id.profile_info);
        mHometown = (TextView) findViewById(R.id.profile_hometown);
        mSchool = (TextView) findViewById(R.id.profile_school);

        mEditPresenter = new EditPresenter(this);
        mInfoPresenter = new InfoPresenter(this);
        mUploadPresenter = new PhotoUploadPresenter();
        mUploadPresenter.setView(this);

        showUser();
        mPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
            }
        });
        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTexts();
            }
        });
        setupHometown();
        setupSchool();

        mInfoPresenter.onLoadFailed();
        mInfoPresenter.hideLoading();
        mInfoPresenter.showLoading();
    }

    /**
     * Does nothing without a signed-in user, leaving the fields as they are. A height or weight of
     * 0 or below shows as empty. Hometown and school text is only set when back exists.
     */
    private void showUser() {
        UserInfoEntity user = QueenUserManager.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        ImageLoadUtil.loadThumbnail(user.portrait, mPortrait, 0);
        mNick.setText(user.nick);
        mSignature.setText(user.signature);
        mHeight.setText(user.height > 0 ? String.valueOf(user.height) : "");
        mWeight.setText(user.weight > 0 ? String.valueOf(user.weight) : "");
        if (user.back != null) {
            mHometown.setText(getString(R.string.profile_hometown) + " " + nonNull(user.back.province) + " " + nonNull(user.back.city));
            mSchool.setText(getString(R.string.profile_school) + " " + nonNull(user.back.school));
        }
        LinearLayout hobbies = (LinearLayout) findViewById(R.id.profile_hobbies);
        // The hobby buttons are rebuilt from scratch because profileChanged calls showUser again
        // after every save. Without the clear, buttons would be duplicated.
        hobbies.removeAllViews();
        if (user.hobby != null) {
            for (final UserInfoEntity.HobbyEntity hobby : user.hobby) {
                Button button = new Button(this);
                // Joins the tags with spaces after the title. For example, title "Music" with tags
                // [rock, jazz] gives "Music rock jazz".
                button.setText(hobby.title + " " + (hobby.tags == null ? "" : TextUtils.join(" ", hobby.tags)));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditPresenter.showHobbyEditor(hobby);
                    }
                });
                hobbies.addView(button);
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Sends only fields whose trimmed text differs from the cached user. With no cached user, nick
     * and signature are always sent. Each field is a separate request, so one can fail while
     * another succeeds.
     */
    private void saveTexts() {
        UserInfoEntity user = QueenUserManager.getInstance().getUserInfo();
        final String nick = mNick.getText().toString().trim();
        final String signature = mSignature.getText().toString().trim();
        if (user == null || !TextUtils.equals(nick, user.nick)) {
            save(ProfileNetmanager.updateNick(nick), new Action1<UserInfoEntity>() {
                @Override
                public void call(UserInfoEntity u) {
                    u.nick = nick;
                }
            });
        }
        if (user == null || !TextUtils.equals(signature, user.signature)) {
            save(ProfileNetmanager.updateSignature(signature), new Action1<UserInfoEntity>() {
                @Override
                public void call(UserInfoEntity u) {
                    u.signature = signature;
                }
            });
        }
        // parse yields 0 for empty or non-numeric text, so only a positive value that differs is
        // passed on. For example, "170" against a cached 165 calls onGenderChanged(170), while ""
        // is skipped.
        int height = parse(mHeight);
        if (height > 0 && (user == null || height != user.height)) {
            mEditPresenter.onGenderChanged(height);
        }
        int weight = parse(mWeight);
        if (weight > 0 && (user == null || weight != user.weight)) {
            mEditPresenter.onAgeChanged(weight);
        }
    }

    /**
     * Returns 0 for empty text, non-digits or numbers beyond int range. A negative value is
     * returned as is, and callers drop anything at or below 0.
     */
    private static int parse(EditText text) {
        try {
            return Integer.parseInt(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sends one field; on success applies it to the cached user and tells the listeners.
     */
    private void save(Observable<RspQueenDefault<BaseEntity>> request, final Action1<UserInfoEntity> apply) {
        // Results are handled on the main thread, so the toast and the view updates in
        // profileChanged run on the UI thread.
        request.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<RspQueenDefault<BaseEntity>>() {
                    @Override
                    public void call(RspQueenDefault<BaseEntity> rsp) {
                        // A null or unsuccessful response only shows a toast; neither the cache
                        // nor the form changes.
                        if (rsp == null || !rsp.isSuccess()) {
                            ToastUtils.showToast(getString(R.string.operation_failure));
                            return;
                        }
                        // The value is applied to the user object cached at response time. If
                        // nobody is signed in then, profileChanged still runs but nothing is
                        // stored.
                        UserInfoEntity user = QueenUserManager.getInstance().getUserInfo();
                        if (user != null) {
                            apply.call(user);
                            QueenUserManager.getInstance().updateUserInfo(user);
                        }
                        profileChanged();
                    }
                })
                .subscribe(new DefaultSubscriber("ProfileEditActivity save"));
    }

    /**
     * showUser resets every field from the cache, so unsaved text typed in other fields is
     * replaced by the cached values.
     */
    private void profileChanged() {
        showUser();
        EventBus.getDefault().post(new ProfileUpdateEvent());
    }

    /**
     * Creates the BackEntity lazily, so hometown and school can be stored for a user who has none
     * yet.
     */
    private UserInfoEntity.BackEntity back(UserInfoEntity user) {
        if (user.back == null) {
            user.back = new UserInfoEntity.BackEntity();
        }
        return user.back;
    }

    /**
     * One list serves both levels. The first tap picks a province and shows its cities. The second
     * tap picks a city, returns to provinces and saves the pair. For example, tapping "Guangdong"
     * then "Shenzhen" sends (Guangdong, Shenzhen).
     */
    private void setupHometown() {
        mRegions = readAsset("region.json", ChinaModel.class);
        RecyclerView list = (RecyclerView) findViewById(R.id.profile_hometown_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mHomeTownAdapter = new HomeTownAdapter();
        list.setAdapter(mHomeTownAdapter);
        showProvinces();
        mHomeTownAdapter.setOnSelectListener(new HomeTownAdapter.CitySelectListener() {
            @Override
            public void onSelected(String content) {
                if (mProvince == null) {
                    mProvince = content;
                    showCities(content);
                    return;
                }
                // The pair is copied into finals before mProvince is cleared, because the apply
                // action runs later, after the response arrives.
                final String province = mProvince;
                final String city = content;
                mProvince = null;
                showProvinces();
                save(ProfileNetmanager.updateHomeTown(province, city), new Action1<UserInfoEntity>() {
                    @Override
                    public void call(UserInfoEntity u) {
                        back(u).province = province;
                        back(u).city = city;
                    }
                });
            }
        });
    }

    private void showProvinces() {
        ArrayList<String> names = new ArrayList<>();
        if (mRegions != null && mRegions.state != null) {
            for (StateModel state : mRegions.state) {
                names.add(state.name);
            }
        }
        UserInfoEntity user = QueenUserManager.getInstance().getUserInfo();
        // Passes the cached province as the adapter's current value, or null when the user has no
        // back data.
        mHomeTownAdapter.setCityData(names, user != null && user.back != null ? user.back.province : null);
    }

    /**
     * mRegions is not null-checked here. This method is only reached after a province was tapped
     * in a non-empty list, which already required mRegions and its state list. A province with no
     * matching entry or no cities gives an empty list.
     */
    private void showCities(String province) {
        ArrayList<String> names = new ArrayList<>();
        for (StateModel state : mRegions.state) {
            if (TextUtils.equals(state.name, province) && state.city != null) {
                for (CityModel city : state.city) {
                    names.add(city.name);
                }
            }
        }
        UserInfoEntity user = QueenUserManager.getInstance().getUserInfo();
        mHomeTownAdapter.setCityData(names, user != null && user.back != null ? user.back.city : null);
    }

    /**
     * The school names come from the entity's state list. A missing or unreadable school.json
     * gives an empty list. Each tap sends its own request immediately.
     */
    private void setupSchool() {
        SchoolEntity schools = readAsset("school.json", SchoolEntity.class);
        RecyclerView list = (RecyclerView) findViewById(R.id.profile_school_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        SchoolAdapter adapter = new SchoolAdapter();
        adapter.setSchools(schools != null ? schools.state : new ArrayList<String>());
        adapter.setOnSelectListener(new SchoolAdapter.SchoolSelectListener() {
            @Override
            public void onSelected(final String content) {
                save(ProfileNetmanager.updateSchool(content), new Action1<UserInfoEntity>() {
                    @Override
                    public void call(UserInfoEntity u) {
                        back(u).school = content;
                    }
                });
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * The stream is closed by try-with-resources. Any failure, whether opening, decoding or
     * parsing, is printed and turns into null, which every caller checks.
     */
    private <T> T readAsset(String name, Class<T> type) {
        try (InputStream in = getAssets().open(name)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a content Uri.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Copies the picked content into a cache file named with the current time, so the upload
        // works on a file path. A null path, meaning the copy failed, stops here without a
        // message.
        String path = FileUtils.copyToCache(this, data.getData(), "portrait_" + System.currentTimeMillis() + ".jpg");
        if (path != null) {
            mUploadPresenter.uploadPhoto(path);
        }
    }

    @Override
    protected void onDestroy() {
        mEditPresenter.clearSubscriptions();
        mInfoPresenter.clearSubscriptions();
        mUploadPresenter.clearSubscriptions();
        super.onDestroy();
    }

    @Override
    public void uploadPhotoProgress(float percent) {
    }

    @Override
    public void showInterestDialog(final ArrayList<String> hobbiesList, final UserInfoEntity.HobbyEntity hobbyEntity) {
        // A null option list opens no dialog.
        if (hobbiesList == null) {
            return;
        }
        // The same array is read for the initial checks, updated by the item listener and read
        // again on save. Options are pre-checked when the hobby's current tags contain them.
        final boolean[] checked = new boolean[hobbiesList.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = hobbyEntity.tags != null && hobbyEntity.tags.contains(hobbiesList.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(hobbyEntity.title)
                .setMultiChoiceItems(hobbiesList.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.profile_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the options' order, not the order they were tapped. For example,
                        // options [a, b, c] with c then a checked gives [a, c].
                        final ArrayList<String> tags = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) tags.add(hobbiesList.get(i));
                        }
                        // The tags are written to hobbyEntity before the request is sent. The
                        // apply action is empty, so no other cached field is changed.
                        hobbyEntity.tags = tags;
                        save(ProfileNetmanager.updateHobby(hobbyEntity), new Action1<UserInfoEntity>() {
                            @Override
                            public void call(UserInfoEntity u) {
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void uploadPhotoError(UploadError errors, String string, Exception extra) {
        // Falls back to the generic failure text when the upload reports no message.
        ToastUtils.showToast(TextUtils.isEmpty(string) ? getString(R.string.operation_failure) : string);
    }

    @Override
    public void uploadPhotoSuccess(String url) {
        // The uploaded URL goes to the edit presenter. The cached portrait is only replaced in
        // savaMediaSuccess.
        mEditPresenter.onFieldChanged(url);
    }

    @Override
    public void savaMediaSuccess(String portrait) {
        // Stores the new portrait in the cached user before profileChanged redraws the form from
        // it.
        UserInfoEntity user = QueenUserManager.getInstance().getUserInfo();
        if (user != null) {
            user.portrait = portrait;
            QueenUserManager.getInstance().updateUserInfo(user);
        }
        profileChanged();
    }

    @Override
    public void saveMediaFail() {
    }

    /**
     * Only redraws and notifies; no cached field is set here, so the form shows whatever the cache
     * holds.
     */
    @Override
    public void updateHeightSuccess() {
        profileChanged();
    }

    @Override
    public void updateWeightSuccess() {
        profileChanged();
    }

    @Override
    public void onBeLikedLoaded(BeLikedEntity entity) {
        // Each loader fills its own part and redraws the line, so the parts may arrive in any
        // order. A null entity gives an empty part.
        mBeLiked = entity != null ? String.valueOf(entity.beliked_num) : "";
        showInfo();
    }

    @Override
    public void onTopicMylistLoaded(TopicMylistEntity itemEntity) {
        mTopics = itemEntity != null ? String.valueOf(itemEntity.all_count) : "";
        showInfo();
    }

    @Override
    public void onBalanceLoaded(BalanceRspEntity.BalanceEntity balance) {
        mBalance = balance != null ? nonNull(balance.balance) : "";
        showInfo();
    }

    /**
     * For example, topics "3", liked "10" and a balance not yet loaded give "topics 3 · liked 10 ·
     * balance ".
     */
    private void showInfo() {
        mInfo.setText("topics " + mTopics + " · liked " + mBeLiked + " · balance " + mBalance);
    }
}
