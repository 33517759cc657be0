/*
 * Robolectric tests that build each health article screen, drive it, and check what it shows
 * against the articles in the server store inherited from AppTest. Each test builds its activity
 * with setup(), then passes a view condition to the inherited waitFor before it reads any view.
 * Landing, category and details screens are checked through their pagers and article rows. The
 * titles helper turns a container of rows into the title list that the assertions compare in
 * order.
 */
package com.fenbetor.sastasundar.ui.health_articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.LoadMoreListView;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleCategoryActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleDetailsActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleLandingActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.SearchArticleActivity;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ArticleOps;

/** Health articles against the shop server stand-in's articles. */
public class HealthArticlesTest extends AppTest {

    @Test
    public void landingShowsTheServedSections() throws Exception {
        HealthArticleLandingActivity landing = Robolectric.buildActivity(HealthArticleLandingActivity.class).setup().get();
        // appIndexed() comes from AppTest; this checks that building the landing screen put the
        // healtharticle URL among its entries.
        assertTrue(appIndexed().contains("http://www.shop.example/index.php/healtharticle"));
        // The nested scroll view turning visible is the signal that the sections below have been
        // filled.
        waitFor(() -> landing.findViewById(R.id.nsv).getVisibility() == View.VISIBLE);

        // The newest article with a slide show, and its three slides.
        assertEquals("Heart Healthy Habits", ((TextView) landing.findViewById(R.id.tvArticleTitle)).getText().toString());
        // The slide-show pager and the category pager are checked separately; each must give an
        // adapter count of three.
        assertEquals(3, ((ViewPager) landing.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) landing.findViewById(R.id.vpCategory)).getAdapter().getCount());
        // The similar-articles rows are compared in child order, so a change in row order fails
        // this line.
        assertEquals(Arrays.asList("Heart Healthy Habits", "Managing Blood Sugar Every Day", "Diet Basics for Diabetes"),
                titles(landing.findViewById(R.id.llSimilarArticles)));
        // Popular: the most read first.
        assertEquals(Arrays.asList("Managing Blood Sugar Every Day", "Diet Basics for Diabetes", "Walking to Lower Sugar",
                "Heart Healthy Habits", "Foot Care in Diabetes"), titles(landing.findViewById(R.id.footerList)));
    }

    @Test
    public void aCategoryPagesItsArticles() {
        // The category screen reads the extras "permaLink" and "title" in this exact case; the
        // details screen below uses "PermaLink".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthArticleCategoryActivity.class)
                .putExtra("permaLink", "diabetes").putExtra("title", "Diabetes");
        HealthArticleCategoryActivity category = Robolectric.buildActivity(HealthArticleCategoryActivity.class, intent).setup().get();
        LoadMoreListView list = category.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(5, list.getCount());
        assertEquals("Diabetes", category.getSupportActionBar().getTitle().toString());

        // Reaching the last row asks for page 2, which holds the sixth and last one.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        // A count of six means page 2 was appended to the five rows, not swapped in for them.
        waitFor(() -> list.getCount() == 6);
        assertEquals("Sleep and Glucose Control", ((HealthArticle) list.getItemAtPosition(5)).getTitle());
    }

    @Test
    public void anArticleOpensByItsPermalinkWithItsRelatedOnes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthArticleDetailsActivity.class)
                .putExtra("PermaLink", "heart-healthy-habits");
        HealthArticleDetailsActivity article = Robolectric.buildActivity(HealthArticleDetailsActivity.class, intent).setup().get();
        ViewGroup related = article.findViewById(R.id.llSimilarArticles);
        // The related rows and the action bar title are waited on together, since either one can
        // be filled before the other.
        waitFor(() -> related.getChildCount() > 0 && article.getSupportActionBar().getTitle().length() > 0);

        assertEquals("Heart Healthy Habits", article.getSupportActionBar().getTitle().toString());
        assertEquals(3, ((ViewPager) article.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(Arrays.asList("Walking to Lower Sugar"), titles(related));
        // Opening the article once records one read under its permalink in the store's
        // ARTICLE_READS map, stored as a long.
        assertEquals(1L, server.store().map(ArticleOps.ARTICLE_READS).get("heart-healthy-habits"));
    }

    @Test
    public void anArticleSearchFindsByAWord() {
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.searchET)).setText("sugar");
        ListView found = search.findViewById(R.id.listView);
        waitFor(() -> found.getAdapter() != null);

        List<String> titles = new ArrayList<>();
        // Titles are read from adapter items, not drawn rows, so items scrolled off screen still
        // count.
        for (int i = 0; i < found.getCount(); i++) {
            titles.add(((HealthArticle) found.getItemAtPosition(i)).getTitle());
        }
        assertEquals(Arrays.asList("Managing Blood Sugar Every Day", "Walking to Lower Sugar"), titles);
    }

    /** The titles of the article rows in this container. */
    private static List<String> titles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every child must hold an R.id.title TextView, or the cast or the call fails; the
            // result keeps the child order.
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
