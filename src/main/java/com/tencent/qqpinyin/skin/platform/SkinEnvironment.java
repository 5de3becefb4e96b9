/*
 * Acts as a mutable service registry: setters store each skin collaborator and the ServiceLocator
 * getters hand them back, with no checks. Every getter therefore returns null until its matching
 * setter has run, and a later setter call replaces the earlier object. Getter and setter names do
 * not pair up, so each getter notes which setter feeds it.
 */
package com.tencent.qqpinyin.skin.platform;

import android.content.Context;

import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.ImeConnector;
import com.tencent.qqpinyin.skin.api.InputView;
import com.tencent.qqpinyin.skin.api.ItemProvider;
import com.tencent.qqpinyin.skin.api.Extension;
import com.tencent.qqpinyin.skin.api.Marker;
import com.tencent.qqpinyin.skin.api.Observer;
import com.tencent.qqpinyin.skin.api.PanelRenderer;
import com.tencent.qqpinyin.skin.api.ResourceLoader;
import com.tencent.qqpinyin.skin.api.SettingsReader;
import com.tencent.qqpinyin.skin.api.SkinCatalog;
import com.tencent.qqpinyin.skin.api.SkinCursor;
import com.tencent.qqpinyin.skin.api.SkinDrawables;
import com.tencent.qqpinyin.skin.api.SkinInputView;
import com.tencent.qqpinyin.skin.api.SkinRepository;
import com.tencent.qqpinyin.skin.api.SkinResources;
import com.tencent.qqpinyin.skin.api.Selector;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SymbolSource;

public final class SkinEnvironment
  implements ServiceLocator
{
  private Context context;
  private ImeConnector skinInputService;
  private EventHandler skinTheme;
  private KeyFeedback imeClient;
  private SkinRepository skinBackground;
  private SettingsReader skinCandidateView;
  private SkinResources skinStatusBar;
  private Marker skinKeyboard;
  private SkinInputView skinInputView;
  private PanelRenderer skinBorders;
  private InputView skinSettings;
  private ItemProvider skinIcons;
  private Observer skinLayout;
  private Selector skinFonts;
  private SymbolSource skinCandidateList;
  private SkinDrawables skinDrawables;
  private ResourceLoader skinAnimations;
  private SkinCatalog skinPalette;
  private SkinCursor skinCursor;
  private Extension skinFloatingWindow;

  /**
   * Returns what setSkinTheme stored.
   */
  @Override
  public final EventHandler getEventHandler()
  {
    return this.skinTheme;
  }

  /**
   * Returns what setSkinInputService stored, such as an InputServiceWrapper.
   */
  @Override
  public final ImeConnector getInputController()
  {
    return this.skinInputService;
  }

  /**
   * Returns what setSkinCandidateView stored.
   */
  @Override
  public final SettingsReader getInputService()
  {
    return this.skinCandidateView;
  }

  /**
   * Returns what setSkinDrawables stored; InputEventListener reaches the engine through this
   * holder.
   */
  @Override
  public final SkinDrawables getEngineHolder()
  {
    return this.skinDrawables;
  }

  /**
   * Returns what setSkinPalette stored.
   */
  @Override
  public final SkinCatalog getViewHolder()
  {
    return this.skinPalette;
  }

  /**
   * Returns what setSkinBackground stored.
   */
  @Override
  public final SkinRepository getSkinRepository()
  {
    return this.skinBackground;
  }

  /**
   * Feeds getContext; the reference is kept exactly as passed, so callers decide whether it is an
   * application or service context.
   */
  public final void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * Returns what setSkinFonts stored.
   */
  @Override
  public final Selector getSymbolStore()
  {
    return this.skinFonts;
  }

  /**
   * Returns what setSkinBorders stored.
   */
  @Override
  public final PanelRenderer getEngineController()
  {
    return this.skinBorders;
  }

  /**
   * Returns whatever setContext last stored, or null before that.
   */
  @Override
  public final Context getContext()
  {
    return this.context;
  }

  /**
   * Returns what setSkinAnimations stored.
   */
  @Override
  public final ResourceLoader getResourceLoader()
  {
    return this.skinAnimations;
  }

  /**
   * Returns what setSkinSettings stored.
   */
  @Override
  public final InputView getInputView()
  {
    return this.skinSettings;
  }

  /**
   * Returns what setSkinStatusBar stored.
   */
  @Override
  public final SkinResources getResources()
  {
    return this.skinStatusBar;
  }

  /**
   * Feeds getClientAdapter.
   */
  public final void setImeClient(KeyFeedback imeClient)
  {
    this.imeClient = imeClient;
  }

  /**
   * Returns what setImeClient stored.
   */
  @Override
  public final KeyFeedback getClientAdapter()
  {
    return this.imeClient;
  }

  /**
   * Returns what setSkinCandidateList stored.
   */
  @Override
  public final SymbolSource getSymbolSource()
  {
    return this.skinCandidateList;
  }

  /**
   * Returns what setSkinIcons stored.
   */
  @Override
  public final ItemProvider getModelProvider()
  {
    return this.skinIcons;
  }

  public final void setSkinBackground(SkinRepository skinBackground)
  {
    this.skinBackground = skinBackground;
  }

  public final void setSkinTheme(EventHandler skinTheme)
  {
    this.skinTheme = skinTheme;
  }

  public final void setSkinInputService(ImeConnector skinInputService)
  {
    this.skinInputService = skinInputService;
  }

  public final void setSkinStatusBar(SkinResources skinStatusBar)
  {
    this.skinStatusBar = skinStatusBar;
  }

  public final void setSkinCandidateView(SettingsReader skinCandidateView)
  {
    this.skinCandidateView = skinCandidateView;
  }

  public final void setSkinKeyboard(Marker skinKeyboard)
  {
    this.skinKeyboard = skinKeyboard;
  }

  public final void setSkinCandidateList(SymbolSource skinCandidateList)
  {
    this.skinCandidateList = skinCandidateList;
  }

  public final void setSkinSettings(InputView skinSettings)
  {
    this.skinSettings = skinSettings;
  }

  public final void setSkinBorders(PanelRenderer skinBorders)
  {
    this.skinBorders = skinBorders;
  }

  public final void setSkinCursor(SkinCursor skinCursor)
  {
    this.skinCursor = skinCursor;
  }

  public final void setSkinFloatingWindow(Extension skinFloatingWindow)
  {
    this.skinFloatingWindow = skinFloatingWindow;
  }

  public final void setSkinIcons(ItemProvider skinIcons)
  {
    this.skinIcons = skinIcons;
  }

  public final void setSkinLayout(Observer skinLayout)
  {
    this.skinLayout = skinLayout;
  }

  public final void setSkinDrawables(SkinDrawables skinDrawables)
  {
    this.skinDrawables = skinDrawables;
  }

  public final void setSkinAnimations(ResourceLoader skinAnimations)
  {
    this.skinAnimations = skinAnimations;
  }

  public final void setSkinPalette(SkinCatalog skinPalette)
  {
    this.skinPalette = skinPalette;
  }

  public final void clearInputView()
  {
    this.skinInputView = null;
  }

  public final void setSkinFonts(Selector skinFonts)
  {
    this.skinFonts = skinFonts;
  }
}
