package com.cyvivel.isteppedinshit.friends;

/**
 * Binds a friend entry to an allow view for a current user
 */
interface AllowViewController {
    /**
     * Shows allow view.
     * @param userId current user id
     * @param friend the friend entry to bind
     */
    void bind(String userId, FriendEntry friend);
}
