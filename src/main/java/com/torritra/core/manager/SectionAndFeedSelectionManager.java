package com.torritra.core.manager;

import com.torritra.core.model.AppAccess;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.Channel;
import com.torritra.core.model.Section;
import com.torritra.core.model.Subscription;
import com.torritra.core.model.Tab;

import java.util.ArrayList;
import java.util.List;

public class SectionAndFeedSelectionManager {

    public static Section getDefaultSection(List<Section> sections) {

        for (Section section : sections) {
            if (section.isDefault()) {
                return section;
            }

        }
        // Flagging the first section means later calls find it in the loop above. An empty list
        // throws IndexOutOfBoundsException here.
        sections.get(0).setIsDefault(true);
        return sections.get(0); // if no default section found, returning first section as default one
    }

    public static Channel getDefaultFeed(List<Channel> channels) {

        for (Channel channel : channels) {
            if (channel.isDefault()) {
                return channel;
            }
        }

        // Unlike sections, the fallback channel is not flagged as default, and an empty list
        // throws here.
        return channels.get(0); // if no default feed found, returning first feed as default one
    }

    /*
    Note: Image names needs to be changed whenever deciding tab icons
     */
    public static List<Tab> prepareBottomTabs(AppFeed appFeed) {
        List<Tab> tabs = new ArrayList<>();

        List<Section> sections = appFeed.getSections();
        int tabCount = sections.size();
        AppAccess access = appFeed.getAccess();
        // with more than 3 sections the number of feed tabs is limited
        if (tabCount > 3) { //limiting feed to 3 when access is there, otherwise limiting feed tabs to 4
            if (access != null) {
                tabCount = 3;
            } else {
                tabCount = 4;
            }
        }

        for (int i = 0; i < tabCount; i++) {
            Tab tab = new Tab();
            Section section = sections.get(i);
            // The position is the index into appFeed.getSections(), so tab order follows section
            // order.
            tab.setSectionPosition(i);
            tab.setSectionTitle(section.getName());
            // TODO : do the image naming stuff later
            tab.setIcon(section.getIcon());
            tab.setType(0);   // 0 is for feed
            tab.setIsCategoryOn(section.isLandOnFeeds());
            tabs.add(tab);
        }

        //add save prop
        Tab tab = new Tab();
        tab.setType(2);   // 2 is for save
        tab.setSectionTitle("Save");
        tab.setIcon("save");
        tabs.add(tab);

        //add subscription prop
        if (access != null) {
            List<Subscription> subscriptions = access.getSubscriptions();
            // The Subscription tab is added only when access exists and it has at least one
            // subscription.
            if (subscriptions.size() > 0) {
                Tab tab1 = new Tab();
                tab1.setIcon("subscription");
                tab1.setSectionTitle("Subscription");
                tab1.setType(1);   // 1 is for subscription
                tabs.add(tab1);
            }
        }
        return tabs;
    }
}
