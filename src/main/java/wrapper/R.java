package wrapper;

public final class R {
    public final static koala.my.ru.R.anim anim = new koala.my.ru.R.anim();
    public final static koala.my.ru.R.array array = new koala.my.ru.R.array();
    public final static koala.my.ru.R.attr attr = new koala.my.ru.R.attr();
    public final static koala.my.ru.R.color color = new koala.my.ru.R.color();
    public final static koala.my.ru.R.drawable drawable = new koala.my.ru.R.drawable();
    public final static koala.my.ru.R.id id = new koala.my.ru.R.id();
    public final static koala.my.ru.R.layout layout = new koala.my.ru.R.layout();
    public final static koala.my.ru.R.menu menu = new koala.my.ru.R.menu();
    public final static koala.my.ru.R.plurals plurals = new koala.my.ru.R.plurals();
    public final static koala.my.ru.R.string string = new koala.my.ru.R.string();
    public final static koala.my.ru.R.style style = new koala.my.ru.R.style();
    public final static koala.my.ru.R.raw raw = new koala.my.ru.R.raw();
    public final static koala.my.ru.R.styleable styleable = new koala.my.ru.R.styleable();
    public final static koala.my.ru.R.xml xml = new koala.my.ru.R.xml();
}
