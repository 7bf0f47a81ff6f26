package widgets

/** An item-click listener that hands clicks on to its owner. */
class MenuClickRelay(@JvmField val owner: Any)
