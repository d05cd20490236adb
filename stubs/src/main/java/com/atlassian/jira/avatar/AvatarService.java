// Stand-in for JIRA: the avatar service, answering a plain URL for a user's avatar. Not the real API.
package com.atlassian.jira.avatar;

import com.atlassian.jira.user.ApplicationUser;

import java.net.URI;

import org.springframework.stereotype.Component;

@Component
public class AvatarService {

    public URI getAvatarURL(ApplicationUser remoteUser, ApplicationUser avatarUser, Avatar.Size size) {
        return URI.create("/jira/secure/useravatar?size=" + size.name().toLowerCase() + "&ownerId=" + avatarUser.getKey());
    }
}
