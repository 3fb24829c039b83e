/*
 * Hosts the widget setup screen: a pager with a title indicator, a preview fragment whose current
 * row holds the toggles, a drag-to-delete zone, and two panels (preferences, extensions) that
 * slide in over it. mNavigationId picks the open panel and shapes the options menu, and it is
 * saved together with mWelcomeState. App bus events drive adding toggles, hints, and the welcome
 * flow. Leaving with back or the save item runs saveAndNotify, which queues ToggleSaveTask on the
 * app worker.
 */
package com.hb.settings.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.SettingsApp;
import com.hb.settings.analytics.AnalyticsTracker;
import com.hb.settings.analytics.WidgetEvent;
import com.hb.settings.billing.BillingClient;
import com.hb.settings.billing.InventoryManager;
import com.hb.settings.billing.ProductQueryTask;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.db.ToggleWithPreferences;
import com.hb.settings.events.Marker;
import com.hb.settings.events.Noop;
import com.hb.settings.events.HintEvent;
import com.hb.settings.events.ToggleEvent;
import com.hb.settings.events.ToggleListEvent;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.fragments.AboutFragment;
import com.hb.settings.fragments.ExtensionsFragment;
import com.hb.settings.fragments.MessageDialogFragment;
import com.hb.settings.fragments.PreferencesFragment;
import com.hb.settings.fragments.TogglesBarController;
import com.hb.settings.fragments.ToggleBarAdapter;
import com.hb.settings.fragments.WidgetConfigFragment;
import com.hb.settings.fragments.WidgetPreviewFragment;
import com.hb.settings.props.GeneralProps;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.service.SettingsService;
import com.hb.settings.utils.HintOverlay;
import com.hb.settings.utils.SettleInterpolator;
import com.hb.settings.utils.SlideFadeAnimator;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.settings.views.TitlePageIndicator;
import com.hb.settings.views.TogglesBarViewListener;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.halfbit.a.EventBus;
import de.halfbit.a.Subscribe;

public class WidgetSetupActivity extends FragmentActivity implements View.OnDragListener, TogglesBarViewListener {

  private static final String TAG = WidgetSetupActivity.class.getSimpleName();

  @InjectView(R.id.pager) ViewPager mViewPager;
  @InjectView(R.id.text1) TextView mDeleteTextView;
  @InjectView(R.id.view1) View mItemsListFragmentContainer;
  @InjectView(R.id.fragment_container1) FrameLayout mPreferencesContainer;
  @InjectView(R.id.fragment_container2) FrameLayout mExtensionsContainer;
  @InjectView(R.id.indicator) TitlePageIndicator mTitlePageIndicator;

  private WidgetPagerAdapter mPagerAdapter;

  /**
   * 0 when no panel is open, otherwise R.id.button3 (extensions) or R.id.button4 (preferences);
   * onBackPressed tests it with > 0.
   */
  private int mNavigationId;
  private FrameLayout mCurrentContainer;
  private WidgetConfigFragment mLoaderFragment;
  private GeneralProps mPreferencesState;
  private SlideFadeAnimator mItemsDragHelper;
  private float mSlideDownHeight;
  private Animation mInAnimation;
  private Animation mOutAnimation;
  private HintOverlay mHintPopup;
  /**
   * True only while onCreate restores a panel, so switchContainer shows it without the slide-in;
   * switchContainer also clears it.
   */
  private boolean mRestoring;
  private EventBus mEventBus;
  /**
   * 0 means the welcome dialog is not yet decided, 1 means it is showing under request 10001, and
   * 2 means it is done.
   */
  private int mWelcomeState = 0;
  /**
   * The last InventoryManager event received; its trialDays decides whether the welcome dialog
   * appears.
   */
  private InventoryManager mPendingEvent;
  private boolean mReady;
  /**
   * Guards against posting ToggleShakeTask more than once per activity instance.
   */
  private boolean mWelcomeScheduled;

  /**
   * Hides the current panel with the out animation and shows the given one; null just hides. Both
   * animations are loaded on first use and then reused.
   */
  private void switchContainer(FrameLayout container) {
    if (mCurrentContainer != null) {
      if (mOutAnimation == null) {
        mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        mOutAnimation.setInterpolator(new SettleInterpolator());
      }
      // -1 is Animation.START_ON_FIRST_FRAME, so a reused animation restarts when the view next
      // draws.
      mOutAnimation.setStartTime(-1);
      mCurrentContainer.setAnimation(mOutAnimation);
      mCurrentContainer.setVisibility(View.GONE);
    }

    mCurrentContainer = container;

    if (mCurrentContainer != null) {
      if (!mRestoring) {
        if (mInAnimation == null) {
          mInAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
          mInAnimation.setInterpolator(new SettleInterpolator());
        }
        mInAnimation.setStartTime(-1);
        mCurrentContainer.setAnimation(mInAnimation);
      } else  {
        mRestoring = false;
      }
      mCurrentContainer.setVisibility(View.VISIBLE);
    }
  }

  private void openToggleOptions(Toggle toggle, int position, boolean showErrorMessage) {
    // Only toggles with options or preferences open the options screen. Type 10 on API 17+ and
    // type 7 on API 21+ count as having none.
    boolean hasOptions = toggle instanceof ToggleWithOptions || toggle instanceof ToggleWithPreferences;
    boolean optionsUnsupported = (toggle.type == 10 && SdkLevels.hasJellyBeanMr1) ||
        (toggle.type == 7 && SdkLevels.hasLollipop);

    if (!hasOptions || optionsUnsupported) {
      // Silent when called right after adding a toggle; the toast appears only for an explicit
      // click.
      if (showErrorMessage) {
        Toast.makeText(this, R.string.no_options, Toast.LENGTH_SHORT).show();
      }
      return;
    }

    Intent intent = new Intent(this, ToggleOptionsActivity.class);
    intent.putExtra("toggle", toggle);
    intent.putExtra("toggle-position", position);
    // The result returns to onActivityResult under request 10000 with the edited toggle and its
    // position.
    startActivityForResult(intent, 10000);
  }

  final WidgetPreviewFragment getPreviewFragment() {
    return (WidgetPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_fragment);
  }

  private void updateDeleteButton(boolean dragging) {
    // Red while a drag hovers over the delete zone, white otherwise; the trash icon gets the same
    // tint through SRC_ATOP.
    int color = getResources().getColor(dragging ? R.color.red_text : R.color.text_white);
    BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_trashcan);
    icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    mDeleteTextView.setTextColor(color);
    mDeleteTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
  }

  private void showPreferences() {
    // Reopening the panel that is already open does nothing.
    if (mNavigationId != R.id.button4) {
      mNavigationId = R.id.button4;
      FragmentManager fm = getSupportFragmentManager();
      // After recreation the fragment manager already holds the fragment, so it is added only when
      // missing.
      PreferencesFragment f = (PreferencesFragment) fm.findFragmentById(R.id.fragment_container1);
      if (f == null) {
        f = (PreferencesFragment) Fragment.instantiate(this, PreferencesFragment.class.getName());
        fm.beginTransaction().add(R.id.fragment_container1, f).commit();
      }
      switchContainer(mPreferencesContainer);
      invalidateOptionsMenu();
    }
  }

  final SlideFadeAnimator getDragHelper() {
    if (mItemsDragHelper == null) {
      // Created on first use because it needs mSlideDownHeight, which is read in onCreate.
      mItemsDragHelper = new SlideFadeAnimator(mItemsListFragmentContainer, mDeleteTextView, mSlideDownHeight);
    }
    return mItemsDragHelper;
  }

  /**
   * Marks settings enabled, saves the widget on the app worker, and posts a WidgetEvent only when
   * usageStatistics is set.
   */
  private void saveAndNotify() {
    // Any save counts as use, which also stops checkWelcomeMessage from scheduling the shake hint
    // later.
    initSettingsOnce();

    WidgetHolder e = mLoaderFragment.getWidgetState();
    if (e != null) {
      WidgetWithToggles widget = e.widget;
      if (widget != null) {
        ((SettingsApp)getApplication()).worker.execute(new ToggleSaveTask(this, widget));
      }
      if (SettingsApp.from(this).getComponent(ServiceProps.class).usageStatistics) {
        // Posted whenever the holder exists, so the widget in the event may be null.
        mEventBus.post(new WidgetEvent(widget));
      }
    }
  }

  private void initSettingsOnce() {
    // Persisted only on the first change from false to true.
    if (!mPreferencesState.enabled) {
      mPreferencesState.enabled = true;
      mPreferencesState.save();
    }
  }

  private void checkWelcomeMessage() {

    boolean eventExists = mPendingEvent != null;
    // Continues only after both the toggle list (mReady) and the inventory event have arrived, in
    // either order; each arrival calls this method.
    if (!mReady || !eventExists) {
      return;
    }

    if (!mPreferencesState.notifications) {

      // The dialog is still open; onActivityResult sets state 2 and calls back here.
      if (mWelcomeState == 1) {
        return;

      } else if (mWelcomeState == 0) {

        byte pos = mPendingEvent.trialDays;
        // For example, trialDays 7 opens the dialog with "7" and waits; 0 or less skips the dialog
        // and goes straight to state 2.
        if (pos > 0) {
          mWelcomeState = 1;
          startActivityForResult(MessageDialogFragment.createIntent(R.string.welcome, R.string.got_it, this,
              true, String.valueOf(pos)), 10001);
          return;
        }
        mWelcomeState = 2;
      }

      if (mWelcomeState == 2) {
        // Storing this flag keeps the dialog from appearing on later launches.
        mPreferencesState.notifications = true;
        mPreferencesState.save();
      }
    }

    // A user who has not dragged or saved yet gets the shake hint 600 ms later, posted at most
    // once.
    if (!mPreferencesState.enabled && !mWelcomeScheduled) {
      mWelcomeScheduled = true;
      mDeleteTextView.postDelayed(new ToggleShakeTask(this), 600);
    }
  }

  @Subscribe
  public void onShowHint(HintEvent item) {
    // The overlay is created on the first hint, and its stub is inflated only once.
    if (mHintPopup == null) {
      mHintPopup = new HintOverlay(this);
    }
    HintOverlay popup = mHintPopup;
    int textResId = item.textResId;
    int iconResId = item.iconResId;

    if (popup.hintView == null) {
      ViewStub stub = (ViewStub)popup.activity.findViewById(R.id.stub1);
      popup.hintView = stub.inflate();
      popup.hintView.setOnClickListener(popup);
      popup.hintText = (TextView)popup.hintView.findViewById(R.id.text1);
      popup.hintIcon = (ImageView)popup.hintView.findViewById(R.id.icon1);
    }

    // Text and icon are replaced even while a hint is already visible.
    popup.hintText.setText(textResId);
    popup.hintIcon.setImageResource(iconResId);

    if (!popup.visible) {
      // The overlay is itself a Runnable posted to fire after 6000 ms. Any earlier posting is
      // removed first so only one is pending.
      popup.hintView.removeCallbacks(popup);
      popup.hintView.setAnimation(AnimationUtils.loadAnimation(popup.activity, R.anim.in));
      popup.hintView.setVisibility(View.VISIBLE);
      popup.hintView.postDelayed(popup, 6000);
      popup.visible = true;
    }
  }

  @Subscribe
  public void onWidgetLoaded(ToggleListEvent e) {
    mReady = true;
    checkWelcomeMessage();
  }

  @Subscribe
  public void onPageReset(Noop e) {
    // A Noop event returns the pager to its first page.
    mViewPager.setCurrentItem(0);
  }

  @Subscribe
  public void onToggleSelected(ToggleEvent t) {
    WidgetPreviewFragment f = getPreviewFragment();
    ToggleBarAdapter adapter = f.currentRow.getAdapter();
    adapter.addItem(t.toggle);
    // The new toggle is last, so a row with 3 items yields position 3 after the add.
    int position = adapter.getCount() - 1;
    openToggleOptions(t.toggle, position, false);
  }

  @Subscribe
  public void onSettingsEvent(InventoryManager e) {
    mPendingEvent = e;
    checkWelcomeMessage();
  }

  @Override
  public final void onItemClicked(final Toggle item, int position) {
    openToggleOptions(item, position, true);
  }

  public final void showExtensions() {
    if (mNavigationId != R.id.button3) {
      mNavigationId = R.id.button3;

      BillingClient cache = SettingsApp.from(this).getCache();
      // A product query is queued on every opening of this panel, not only the first.
      cache.worker.execute(new ProductQueryTask(cache));

      FragmentManager fm = getSupportFragmentManager();
      ExtensionsFragment f = (ExtensionsFragment) fm.findFragmentById(R.id.fragment_container2);
      if (f == null) {
        f = (ExtensionsFragment) Fragment.instantiate(this, ExtensionsFragment.class.getName());
        fm.beginTransaction().add(R.id.fragment_container2, f).commit();
      }
      switchContainer(mExtensionsContainer);
      invalidateOptionsMenu();
    }
  }

  @Override
  public final void onDragStarted() {
    initSettingsOnce();
    // Marks settings as used and moves the drag helper to state 1. onDragEnded moves it to state
    // 2, but only if a drag ever created it.
    getDragHelper().transitionTo(1);
  }

  @Override
  public final void onDragEnded() {

    if (mItemsDragHelper != null) {
      mItemsDragHelper.transitionTo(2);
    }

    // post a marker event after drag (and drop)
    SettingsApp.from(this).bus.post(new Marker());
  }

  @Override
  public void finish() {
    SettingsApp application = SettingsApp.from(this);
    // The billing cache is disposed and cleared on leaving; onCreate creates it again with
    // initCache.
    if (application.cache != null) {
      application.cache.dispose();
      application.cache = null;
    }
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1010 belongs to the loader fragment and is passed on to it.
    if (requestCode == 1010) {
      mLoaderFragment.onActivityResult(requestCode, resultCode, data);

    } else if (requestCode == 10000) {
      if (resultCode == RESULT_OK) {
        Toggle toggle = data.getParcelableExtra("toggle");
        // Falls back to the toggle's own position when no position extra was returned.
        int position = data.getIntExtra("toggle-position", toggle.position);

        WidgetPreviewFragment fragment = getPreviewFragment();
        // The edited toggle is copied into the adapter's existing item through a parcel round
        // trip, so the same object is updated in place. The data position must be reset to 0
        // before reading.
        Parcel parcel = Parcel.obtain();
        toggle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        fragment.currentRow.getAdapter().getItem(position).readFromParcel(parcel);
        parcel.recycle();
      }

    } else if (requestCode == 10001) {
      // The welcome dialog counts as dismissed whatever its result code.
      mWelcomeState = 2;
      checkWelcomeMessage();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {

    // Back closes, in order: a visible hint, then an open panel, and only then saves and leaves
    // the screen.
    if (mHintPopup != null && mHintPopup.visible) {
      mHintPopup.hide();
      return;
    }

    if (mNavigationId > 0) {
      switchContainer(null);
      mNavigationId = 0;

      ActionBar actionBar = getActionBar();
      actionBar.setHomeButtonEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(false);

      invalidateOptionsMenu();

    } else {
      saveAndNotify();
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout draws its own background, so the window background is dropped.
    getWindow().setBackgroundDrawable(null);
    setContentView(R.layout.activity_widget_setup);
    ButterKnife.inject(this);
    SettingsApp application = SettingsApp.from(this);

    mEventBus = EventBus.getInstance(this);
    ServiceProps settingsState = application.getComponent(ServiceProps.class);
    // The analytics service is added only on a fresh start, so it is not registered again after
    // recreation.
    if (savedInstanceState == null) {
      if (settingsState.usageStatistics) {
        mEventBus.addService(new AnalyticsTracker());
      }
    }

    mPagerAdapter = new WidgetPagerAdapter(this);

    // add the loader fragment once
    FragmentManager fm = getSupportFragmentManager();
    // The loader fragment is found by its "loader" tag and survives recreation; it is added only
    // once.
    mLoaderFragment = (WidgetConfigFragment) fm.findFragmentByTag("loader");
    if (mLoaderFragment == null) {
      mLoaderFragment = (WidgetConfigFragment) Fragment.instantiate(this, WidgetConfigFragment.class.getName());
      fm.beginTransaction().add(mLoaderFragment, "loader").commit();
    }

    mViewPager.setAdapter(mPagerAdapter);
    mTitlePageIndicator.setViewPager(mViewPager);

    mDeleteTextView.setOnDragListener(this);
    mSlideDownHeight = getResources().getDimension(R.dimen.slide_down_height);

    mPreferencesState = application.getComponent(GeneralProps.class);

    if (savedInstanceState != null) {
      // mNavigationId is still 0 here, so the restored show call passes its guard and opens the
      // panel without animation.
      mRestoring = true;

      // restore configuration fragments
      int state = savedInstanceState.getInt("navigation-index");
      mWelcomeState = savedInstanceState.getInt("welcome-message-open");
      switch (state) {
        case R.id.button4:
          showPreferences();
          break;
        case R.id.button3:
          showExtensions();
          break;
      }
      mRestoring = false;
    }

    ServiceProps serviceState = SettingsApp.from(this).getComponent(ServiceProps.class);
    if (serviceState.enabled) {
      // The background service is started only when the service settings say it is enabled.
      startService(new Intent(this, SettingsService.class));
    }

    application.initCache();
    // The cache is prepared before registering for bus events, so handlers that reach it find it
    // ready.
    application.bus.register(this);
  }

  @Override
  protected void onDestroy() {
    SettingsApp.from(this).bus.unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onDrag(View v, DragEvent e) {

    int action = e.getAction();
    switch (action) {
      case DragEvent.ACTION_DRAG_ENTERED:
        // Entering the zone turns it red; exiting or the end of the drag turns it white again.
        updateDeleteButton(true);
        break;

      case DragEvent.ACTION_DRAG_EXITED:
      case DragEvent.ACTION_DRAG_ENDED:
        updateDeleteButton(false);
        break;

      case DragEvent.ACTION_DROP:
        WidgetPreviewFragment fragment = getPreviewFragment();
        if (fragment != null) {
          TogglesBarController controller = fragment.currentRow;
          // A drop removes the row item whose position the toggles bar recorded as last dragged.
          controller.getAdapter().removeItem(controller.togglesBar.getLastDraggedPosition());
        }
        break;
      case DragEvent.ACTION_DRAG_LOCATION:
      case DragEvent.ACTION_DRAG_STARTED:
    }

    // process the event wherever it happens,
    // but accept the drag only while the drop zone is visible
    return v.getVisibility() == View.VISIBLE;
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
    boolean processed = true;
    switch (menuItem.getItemId()) {
      case R.id.button1:
        // The first item saves and then closes, while button2 closes without saving.
        saveAndNotify();
        finish();
        break;

      case R.id.button2:
        finish();
        break;

      case R.id.button3:
        showExtensions();
        break;

      case R.id.button4:
        showPreferences();
        // The preferences item is also passed to the superclass, and its result is returned.
        processed = super.onMenuItemSelected(featureId, menuItem);
        break;

      case R.id.button5:
        Intent intent = new Intent(this, HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", AboutFragment.class.getName());
        startActivity(intent);
        break;
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        processed = super.onMenuItemSelected(featureId, menuItem);
    }
    return processed;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is rebuilt from scratch on every invalidateOptionsMenu, and the Up button is reset
    // first.
    menu.clear();
    getMenuInflater().inflate(R.menu.main, menu);

    ActionBar actionBar = getActionBar();
    actionBar.setHomeButtonEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(false);

    switch (mNavigationId) {

      // With a panel open, save, cancel and that panel's own item are removed, and Up is shown; Up
      // is handled as back in onMenuItemSelected.
      case R.id.button3:
        menu.removeItem(R.id.button1);
        menu.removeItem(R.id.button2);
        menu.removeItem(R.id.button3);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        break;

      case R.id.button4:
        menu.removeItem(R.id.button1);
        menu.removeItem(R.id.button2);
        menu.removeItem(R.id.button4);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        break;
    }
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved and read back in onCreate to reopen the same panel and keep the welcome state.
    outState.putInt("navigation-index", mNavigationId);
    outState.putInt("welcome-message-open", mWelcomeState);
  }
}
