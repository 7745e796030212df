package com.obtenex.app.listener;

import com.obtenex.app.bean.Comment;

/**
 * The choice of the comment menu: remove the comment.
 */
public interface CommentOnMenuListener {
    void onRemove(Comment comment);
}
