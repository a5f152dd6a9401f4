/*
 * Receives the article text that a detail request pulls out of a successful reply.
 */
package cn.galvizo.push.request;

public abstract interface ArticleCallback
{
  public abstract void onArticleReceived(String paramString);
}
