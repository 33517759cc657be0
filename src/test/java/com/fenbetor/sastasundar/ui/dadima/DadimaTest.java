/*
 * Drives the home-remedy screens inside a running main activity. Each test adds the index
 * fragment, waits for its grid to be filled from the server, and taps rows by their shown names.
 * This moves through category, subcategory, topic list and topic content. Screens are found by
 * fragment tag through the activity's support fragment manager, and the helpers look them up again
 * on every call, so a screen replaced between steps is read afresh. A chat topic is checked
 * through the intent the activity records, without opening the chat itself.
 */
package com.fenbetor.sastasundar.ui.dadima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.SplashActivity;
import com.fenbetor.sastasundar.ui.dadima.fragment.DadimaCategoryFragment;
import com.fenbetor.sastasundar.ui.dadima.fragment.DadimaIndexFragment;
import com.fenbetor.sastasundar.ui.dadima.fragment.DadimaTopicContentFragment;
import com.fenbetor.sastasundar.ui.dadima.fragment.DadimaTopicListFragment;
import com.fenbetor.sastasundar.ui.dadimachat.activity.DadimaChatActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Dadima remedies against the shop server stand-in. */
public class DadimaTest extends AppTest {

    /**
     * The main activity built in launch; every fragment in these tests is added to it and found
     * through its fragment manager.
     */
    private MainActivity hub;

    @Before
    public void launch() {
        SplashActivity splash = startFromLauncher();
        // setup runs the activity up to resumed, so fragments added to it later get their views.
        hub = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theIndexLeadsThroughCategoryAndTopicsToATopicsContent() {
        // as the drawer's "Dadima" item and the OTC "dadima" tile open it
        AppFragmentManager.addFragment(hub, DadimaIndexFragment.newInstance(null), DadimaIndexFragment.TAG);
        // The grid helper treats a set adapter as the sign that the categories have loaded from
        // the server.
        AdapterView<?> index = grid(DadimaIndexFragment.TAG, R.id.gridView);
        // The server offers three categories.
        assertEquals(3, index.getCount());
        // Tapping a category that has subcategories opens the category fragment next.
        click(index, "Cold & Cough");

        // The category screen's grid and its heading are read only after its adapter has been set.
        AdapterView<?> subcategories = grid(DadimaCategoryFragment.TAG, R.id.gird_dadima_category);
        assertEquals("Cold & Cough", text(DadimaCategoryFragment.TAG, R.id.categoryNameTV));
        click(subcategories, "Cough");

        AdapterView<?> topics = grid(DadimaTopicListFragment.TAG, R.id.topic_list);
        assertEquals("Cough", text(DadimaTopicListFragment.TAG, R.id.topicNameTV));
        // The chosen subcategory holds two topics: one chat topic and one content topic.
        assertEquals(2, topics.getCount());
        // a chat-bot topic opens the chat about it
        click(topics, "Dry Cough");
        // Earlier starts may be queued ahead of the chat's intent, so the loop drains recorded
        // intents until it reaches one for the chat activity.
        Intent chat = shadowOf(hub).getNextStartedActivity();
        while (!DadimaChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(hub).getNextStartedActivity();
        }
        // The topic's name is handed to the chat under the TOPIC_NAME extra, which the chat test
        // also uses when it opens the chat itself.
        assertEquals("Dry Cough", chat.getStringExtra("TOPIC_NAME"));

        // The other topic opens the content fragment in the hub instead of starting an activity.
        click(topics, "Cough with Cold");
        // The content view exists before its steps are filled from the server, so the wait also
        // requires at least one step row.
        waitFor(() -> view(DadimaTopicContentFragment.TAG) != null
                && ((LinearLayout) view(DadimaTopicContentFragment.TAG).findViewById(R.id.stepLL)).getChildCount() > 0);
        View content = view(DadimaTopicContentFragment.TAG);
        assertEquals("Cough with Cold", ((TextView) content.findViewById(R.id.topicNameTV)).getText().toString());
        // the question and Dadima's answer, then her two steps
        assertEquals(2, ((LinearLayout) content.findViewById(R.id.contentLL)).getChildCount());
        assertEquals(2, ((LinearLayout) content.findViewById(R.id.stepLL)).getChildCount());
        assertEquals(2, ((android.support.v4.view.ViewPager) content.findViewById(R.id.recommendedProdviewPager)).getAdapter().getCount());
        // the related topics are the rest of the category
        assertEquals(1, ((android.support.v4.view.ViewPager) content.findViewById(R.id.relatedTopicviewPager)).getAdapter().getCount());
    }

    @Test
    public void aCategoryWithoutSubcategoriesOpensItsTopicsDirectly() {
        AppFragmentManager.addFragment(hub, DadimaIndexFragment.newInstance(null), DadimaIndexFragment.TAG);
        click(grid(DadimaIndexFragment.TAG, R.id.gridView), "Digestion");
        AdapterView<?> topics = grid(DadimaTopicListFragment.TAG, R.id.topic_list);
        assertEquals("Digestion", text(DadimaTopicListFragment.TAG, R.id.topicNameTV));
        assertEquals(2, topics.getCount());
        // Here the category fragment is never added, so the lookup by its tag finds nothing.
        assertTrue(hub.getSupportFragmentManager().findFragmentByTag(DadimaCategoryFragment.TAG) == null);
    }

    /**
     * Null while the tagged fragment is absent or has no view yet; the wait conditions depend on
     * that null.
     */
    private View view(String tag) {
        Fragment f = hub.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /**
     * Returns the view with this id once the fragment shows it and its adapter is set; the cast
     * assumes the id names an AdapterView.
     */
    private AdapterView<?> grid(String tag, int id) {
        waitFor(() -> view(tag) != null && ((AdapterView<?>) view(tag).findViewById(id)).getAdapter() != null);
        return view(tag).findViewById(id);
    }

    private String text(String tag, int id) {
        return ((TextView) view(tag).findViewById(id)).getText().toString();
    }

    /** Taps the row whose name is shown, as the user does. */
    private static void click(AdapterView<?> list, String name) {
        // Positions are scanned in order and the first matching name is clicked; performItemClick
        // gets no view and id 0, so listeners must read the item by position.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (name.equals(nameOf(item))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // Fails the test when no row carries the name, rather than going on without a click.
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Index entries are read by category name; any other item is cast to a topic row, so a list of
     * another type throws ClassCastException.
     */
    private static String nameOf(Object item) {
        if (item instanceof com.fenbetor.sastasundar.model.DadimaIndexData) {
            return ((com.fenbetor.sastasundar.model.DadimaIndexData) item).getFaqCategoryName();
        }
        return ((com.fenbetor.sastasundar.model.DadimaTopicListData.DadimaTopic.DadimaTopicList) item).getFaqTopicName();
    }
}
