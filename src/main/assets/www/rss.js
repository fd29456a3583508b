// Lists the items (title, linked) of the RSS feed whose URL the page gets in its "feed" parameter.
(function () {
    var list = document.getElementById('items');
    var feed = new URLSearchParams(location.search).get('feed');
    if (!feed) {
        list.textContent = 'No news feed.';
        return;
    }
    function text(node, tag) {
        var element = node.getElementsByTagName(tag)[0];
        return element ? element.textContent : '';
    }
    var request = new XMLHttpRequest();
    request.onload = function () {
        var doc = new DOMParser().parseFromString(request.responseText, 'text/xml');
        var items = doc.getElementsByTagName('item');
        for (var i = 0; i < items.length; i++) {
            var link = document.createElement('a');
            link.textContent = text(items[i], 'title');
            link.href = text(items[i], 'link');
            var row = document.createElement('li');
            row.appendChild(link);
            list.appendChild(row);
        }
        if (items.length === 0) {
            list.textContent = 'No news yet.';
        }
    };
    request.onerror = function () {
        list.textContent = 'The news could not be loaded.';
    };
    request.open('GET', feed);
    request.send();
})();
