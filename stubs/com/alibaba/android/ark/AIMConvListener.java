// Stand-in for the IM engine SDK (an engine with a server behind it, played in process by AIMEngine).
package com.alibaba.android.ark;

import java.util.ArrayList;

public interface AIMConvListener {
    void OnAddedConversations(ArrayList<AIMConversation> conversations);

    void OnRemovedConversations(ArrayList<AIMConversation> conversations);

    void OnRefreshedConversations(ArrayList<AIMConversation> conversations);

    void OnConvLastMessageChanged(ArrayList<AIMConversation> conversations);

    void OnConvBizTypeChanged(ArrayList<AIMConversation> conversations);

    void OnConvUnreadCountChanged(ArrayList<AIMConversation> conversations);

    void OnConvExtensionChanged(ArrayList<AIMConversation> conversations);

    void OnConvDraftChanged(ArrayList<AIMConversation> conversations);
}
